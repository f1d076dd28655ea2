/*
 * Recording status event: MainActivity ignores types 1 to 6, passes on type 7, reads uri and code
 * for type 8, and reads status for type 9.
 */
package org.sybelia.event;

import android.net.Uri;

public class RecordEvent {
    public int type;
    public int status;
    public Uri uri;
    public int code;

    public int getStatus() {
        return status;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getCode() {
        return code;
    }

    public RecordEvent(int type) {
        this.type = type;
    }
}
