// Stand-in for the Batch SDK's code error details (com.batch.android.CodeErrorInfo): a message only.
package com.batch.android;

public final class CodeErrorInfo {

    private final String message;

    CodeErrorInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CodeErrorInfo: " + message;
    }
}
