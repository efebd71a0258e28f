/*
 * Tracks, for each post, the last comment the user read, stored as one JSON string under the
 * preference key circle_read_record. Each public method re-reads that string, deserializes it into
 * ReadRecords and edits the list. Methods that write then serialize the list back, so nothing is
 * cached between calls. The list keeps the most recently read post first and is trimmed to
 * MAX_RECORD_NUM entries. The records field and the current id fields are plain holders that the
 * preference methods never read or write.
 */
package cn.branotia.community.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.branotia.community.config.Preference;
import cn.branotia.community.log.AppLog;
import cn.branotia.community.model.ReadRecord;
import cn.branotia.community.model.ReadRecords;
import cn.branotia.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordUtils {
    private Context context;
    private ReadRecords records;
    private int currentPostId;
    private int currentCommentId;
    /**
     * Upper bound on stored entries; when the list grows past it, the oldest entries at the end
     * are dropped.
     */
    private static final int MAX_RECORD_NUM = 200;

    public ReadRecordUtils(Context context){
        this.context = context;
    }
    
    /**
     * Returns 0 when nothing is stored or the post has no entry. Otherwise it returns the comment
     * id of the first entry whose post id matches.
     */
    public int getLastReadCommentId(int postId) {
        int commentId = 0;
        String recordStr = new Preference(context).getString("circle_read_record");
        if (!TextUtils.isEmpty(recordStr)) {
            AppLog.getInstance().debug("zyyin", "read recordStr:" + recordStr);
            ReadRecords records = JsonUtil.getInstance().deserialize(recordStr, ReadRecords.class);
            for (ReadRecord record : records.getRecords()) {
                if (record.getPostId() == postId) {
                    commentId = record.getCommentId();
                    break;
                }
            }
        }
        
        return commentId;
    }

    /**
     * Removes the first entry for postId and writes the list back. When nothing is stored, it
     * writes an empty list.
     */
    public void removeReadRecord(int postId) {
            ReadRecords records = null;
            String recordStr = new Preference(context).getString("circle_read_record");
            if (!TextUtils.isEmpty(recordStr)) {
                records = JsonUtil.getInstance().deserialize(recordStr, ReadRecords.class);

                for (ReadRecord record : records.getRecords()) {
                    if (record.getPostId() == postId) {
                       // Breaking right after the remove stops the for-each before its iterator
                       // advances again, which would otherwise throw
                       // ConcurrentModificationException.
                       records.getRecords().remove(record);
                        break;
                    }
                }
                
            }
              
            if (records == null) {
            records = new ReadRecords();
            }
            if (records.getRecords() == null) {
                records.setRecords(new ArrayList<ReadRecord>());
          }
            
                // Removing an entry never grows the list, so this trim only acts on stored data
                // that was already over the limit.
                if (records.getRecords().size() > MAX_RECORD_NUM) {
                    List<ReadRecord> recordList = records.getRecords();
                    List<ReadRecord> subList = recordList.subList(0, MAX_RECORD_NUM);
                    records.setRecords(subList);
                }

            String currentRecordStr = JsonUtil.getInstance().serialize(records);
            // Nothing is written when serialization yields an empty string, which leaves the
            // previous value in place.
            if (!TextUtils.isEmpty(currentRecordStr)) {
                AppLog.getInstance().debug("zyyin", "after removed recordStr:" + currentRecordStr);
                new Preference(context).putString("circle_read_record", currentRecordStr);
            }
        }

    /**
     * Moves postId to the front with the new comment id. With 200 stored entries and a post not
     * yet recorded, the insert makes 201 and the trim keeps indexes 0 to 199, dropping the oldest.
     * A post already stored is removed first, so the size stays 200.
     */
    public void updateReadRecord(int postId, int commentId) {
        ReadRecords records = null;
        String recordStr = new Preference(context).getString("circle_read_record");
        if (!TextUtils.isEmpty(recordStr)) {
            records = JsonUtil.getInstance().deserialize(recordStr, ReadRecords.class);

            for (ReadRecord record : records.getRecords()) {
                if (record.getPostId() == postId) {
                   // The same early break as in removeReadRecord keeps the iterator from advancing
                   // after the list has changed.
                   records.getRecords().remove(record);
                    break;
                }
            }
            
            
        }
          
        if (records == null) {
        records = new ReadRecords();
        }
        if (records.getRecords() == null) {
            records.setRecords(new ArrayList<ReadRecord>());
      }
        // 最新阅读的记录放在最前面
        records.getRecords().add(0,new ReadRecord(postId, commentId));
        // subList returns a view backed by recordList, and that view is what gets stored and
        // serialized.
        if (records.getRecords().size() > MAX_RECORD_NUM) {
            List<ReadRecord> recordList = records.getRecords();
            List<ReadRecord> subList = recordList.subList(0, MAX_RECORD_NUM);
            records.setRecords(subList);
        }

        String currentRecordStr = JsonUtil.getInstance().serialize(records);
        if (!TextUtils.isEmpty(currentRecordStr)) {
            AppLog.getInstance().debug("zyyin", "saved recordStr:" + currentRecordStr);
            new Preference(context).putString("circle_read_record", currentRecordStr);
        }
    }

    public ReadRecords getRecords() {
        return records;
    }

    public void setRecords(ReadRecords records) {
        this.records = records;
    }

    public int getCurrentPostId() {
        return currentPostId;
    }

    public void setCurrentPostId(int currentPostId) {
        this.currentPostId = currentPostId;
    }

    public int getCurrentCommentId() {
        return currentCommentId;
    }

    public void setCurrentCommentId(int currentCommentId) {
        this.currentCommentId = currentCommentId;
    }

}
