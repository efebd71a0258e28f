/*
 * Abstract parent for resume entries, each reporting its own Long item id.
 */
package cn.branotia.core.resume.model;

public abstract class ResumeItem {
    public abstract Long getItemId();
}
