package com.iflytek.cloud;

/**
 * Stand-in (not the real engine's class): one voice-print result, with the fields the screens read.
 */
public class VerifierResult {
    /** the raw answer */
    public String source;
    /** 0 when the session succeeded */
    public int ret;
    /** decision: "accepted" or "rejected" */
    public String dcs;
    /** the model's id */
    public String vid;
    /** recordings done so far */
    public int suc;
    /** recordings a registration needs */
    public int rgn;
    /** the text that was heard */
    public String trs;
    /** the code of this attempt, 0 when it passed, 11607 when the text differs */
    public int err;
}
