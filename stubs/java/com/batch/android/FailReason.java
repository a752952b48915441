// Stand-in for the Batch SDK's failure reasons (com.batch.android.FailReason).
package com.batch.android;

public enum FailReason {
    INVALID_CODE,
    UNEXPECTED_ERROR
}
