/*
 * Queues ContentProviderOperations and applies them as one batch against the contacts provider
 * authority. add collects operations, size reports how many are pending, and execute applies them
 * and returns each result's URI in order. The queue is emptied after every execute, whether it
 * succeeds or fails.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class BatchOperation {
    private final ArrayList<ContentProviderOperation> mOperations;
    private final ContentResolver mResolver;
    private final String TAG = "BatchOperation";

    public BatchOperation(final ContentResolver resolver) {
        mResolver = resolver;
        mOperations = new ArrayList<ContentProviderOperation>();
    }

    public void add(final ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    /**
     * An empty queue returns an empty list without calling the resolver. The returned URIs follow
     * operation order.
     */
    public List<Uri> execute() {
        final List<Uri> results = new ArrayList<Uri>();
        if (mOperations.size() == 0) {
            return results;
        }
        try {
            final ContentProviderResult[] operationResults =
                    mResolver.applyBatch(ContactsContract.AUTHORITY, mOperations);
            if (operationResults.length > 0) {
                for (final ContentProviderResult result : operationResults) {
                    results.add(result.uri);
                }
            }
        } catch (final OperationApplicationException | RemoteException e) {
            // Clearing before rethrowing drops the failed batch rather than keeping it for the
            // next execute. The caller receives an IllegalStateException that wraps the cause.
            mOperations.clear();
            throw new IllegalStateException("Batch apply failed", e);
        }
        // Emptying the queue lets the same instance collect and run a fresh batch.
        mOperations.clear();
        return results;
    }

    public int size() {
        return mOperations.size();
    }
}
