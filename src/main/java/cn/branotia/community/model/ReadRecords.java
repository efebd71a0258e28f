/*
 * Wraps a list of ReadRecord entries as one object; the list is stored and returned as given,
 * without a copy.
 */
package cn.branotia.community.model;

import java.util.List;

public class ReadRecords {
	private List<ReadRecord> records;

	public List<ReadRecord> getRecords() {
		return records;
	}

	public void setRecords(List<ReadRecord> records) {
		this.records = records;
	}

}
