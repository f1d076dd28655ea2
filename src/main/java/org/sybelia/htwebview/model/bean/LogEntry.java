/*
 * Log record with a numeric level, header, message and detail, rendered by toString as the header
 * line followed by a type:message line.
 */
package org.sybelia.htwebview.model.bean;

/**
 * FileName: LogEntry
 */

public class LogEntry {
    String typeName;
    int level = 1;
    String header;
    String message;
    String detail;

    public int getLevel() {
        return level;
    }

    /**
     * Levels 1 to 4 map to Log, Error, History and Network; any other value keeps the old
     * typeName. typeName stays null until setLevel is called with 1 to 4, even though level starts
     * at 1.
     */
    public void setLevel(int level) {
        this.level = level;
        if (level == 1) {
            typeName = "Log";
        } else if (level == 2) {
            typeName = "Error";
        } else if (level == 3) {
            typeName = "History";
        } else if (level == 4) {
            typeName = "Network";
        }
    }


    public void setHeader(String header) {
        this.header = header;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // detail is not printed; a null header, typeName or message appends the text null.
        StringBuffer sb = new StringBuffer();
        sb.append(header).append("\n");
        sb.append(typeName).append(":").append(message).append("\n\n");
        return sb.toString();
    }
}
