package com.live.shuoqiudi.enums;

/**
 * A match's state from the server's "status": 1 not started, 2 finished, 3 being played.
 */
public enum MatchStatus {
    UN_START(1), END(2), MATCHING(3);

    private final int code;

    MatchStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** null for a code that is none of these. */
    public static MatchStatus getByCode(int code) {
        for (MatchStatus status : values()) {
            if (status.code == code) return status;
        }
        return null;
    }
}
