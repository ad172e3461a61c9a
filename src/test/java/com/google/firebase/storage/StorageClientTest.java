package com.google.firebase.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.gms.internal.StorageService;
import com.google.android.gms.internal.NetworkRequest;
import com.google.android.gms.internal.NetworkRequestFactory;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageClientTest {

    /**
     * Each call builds a new app holding the given token and new storage, so no state carries
     * between references.
     */
    private static StorageReference reference(String token, String name) {
        return new StorageReference(new FirebaseStorage(new FirebaseApp(RuntimeEnvironment.getApplication(), token), 600000), Uri.parse("gs://bucket/" + name));
    }

    @Test
    public void theDeleteTaskDeletesAHeldObjectAndFailsForAMissingOne() {
        StorageReference held = reference("token", "held.png");
        // Seeds the in-memory service so the first delete has an object to remove.
        StorageService.put(held.getStorageUri(), new byte[]{1});
        TaskCompletionSource<Void> deleted = new TaskCompletionSource<>();
        // run is called on the test thread, so the task is already settled when it returns.
        new DeleteStorageTask(held, deleted).run();
        assertTrue(deleted.getTask().isComplete());
        assertNull(deleted.getTask().getException());
        // Checks that the object itself is gone, not only that the task succeeded.
        assertFalse(StorageService.contains(held.getStorageUri()));

        TaskCompletionSource<Void> missing = new TaskCompletionSource<>();
        new DeleteStorageTask(reference("token", "missing.png"), missing).run();
        // Deleting a name that was never stored must fail with ERROR_OBJECT_NOT_FOUND.
        assertEquals(StorageException.ERROR_OBJECT_NOT_FOUND, ((StorageException) missing.getTask().getException()).errorCode);

        TaskCompletionSource<Void> notAnObject = new TaskCompletionSource<>();
        // Same bucket and name under an https URI; only the exception type is asserted, not the
        // path that produced it.
        new DeleteStorageTask(new StorageReference(held.getStorage(), Uri.parse("https://bucket/held.png")), notAnObject).run();
        assertTrue(notAnObject.getTask().getException() instanceof StorageException);
    }

    @Test
    public void theRunnerPerformsItsRequestWithTheTokenReadThroughItsOwner() throws Exception {
        // Runs once with a real token and once with an empty one.
        for (String token : new String[]{"token", ""}) {
            StorageReference held = reference(token, "q.png");
            StorageService.put(held.getStorageUri(), new byte[]{1});
            NetworkRequest request = NetworkRequestFactory.getInstance(held.getStorage().getApp()).createDeleteRequest(held.getStorageUri());
            new RequestRunner(new ReferenceOwner(held), request).run();
            // The expected presence equals token.isEmpty(): after running with "token" the object
            // must be gone, and after running with the empty token it must still be held.
            assertEquals(token.isEmpty(), StorageService.contains(held.getStorageUri()));
        }
    }

    /** A stream that tells whether it was closed. */
    private static final class Stream extends ByteArrayInputStream {
        /**
         * Set by close, which records the call and releases nothing.
         */
        boolean closed;

        /**
         * Holds size zero bytes, so the expected content is new byte[size].
         */
        Stream(int size) {
            super(new byte[size]);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void theReaderReturnsTheBytesWithinTheLimitAndClosesTheStreamEitherWay() throws IOException {
        TaskCompletionSource<Object> bytes = new TaskCompletionSource<>();
        // Exactly the limit: one 16384-byte chunk and then 3616 more bring the total to 20000,
        // which is not over 20000, so all bytes are returned.
        Stream within = new Stream(20000);
        new BytesStreamProcessor(null, 20000, bytes).process(new StreamDownloadTask.TaskSnapshot(), within);
        assertArrayEquals(new byte[20000], (byte[]) bytes.getTask().getResult());
        assertTrue(within.closed);

        // One byte over: the second chunk brings the total to 20001, so process throws before
        // buffering it.
        Stream past = new Stream(20001);
        try {
            new BytesStreamProcessor(null, 20000, new TaskCompletionSource<>()).process(new StreamDownloadTask.TaskSnapshot(), past);
            // Reached only if process returned normally.
            fail();
        } catch (IndexOutOfBoundsException expected) {
            // The close in the finally block is seen even on the exception path.
            assertTrue(past.closed);
        }
    }

    @Test
    public void theListenersPassResultsAndErrorsOn() {
        TaskCompletionSource<Object> unset = new TaskCompletionSource<>();
        // The source is still incomplete when onSuccess runs, so the listener must fail it with a
        // StorageException; the null value is never read.
        new GetBytesSuccessListener(null, unset).onSuccess(null);
        assertTrue(unset.getTask().getException() instanceof StorageException);

        Exception error = new IOException("offline");
        TaskCompletionSource<Object> asIs = new TaskCompletionSource<>();
        new ErrorForwarder(null, asIs).onFailure(error);
        // assertSame proves the very same instance is forwarded.
        assertSame(error, asIs.getTask().getException());
        TaskCompletionSource<Object> wrapped = new TaskCompletionSource<>();
        new StorageErrorForwarder(null, wrapped).onFailure(error);
        // The wrapped exception must carry the original as its cause.
        assertSame(error, wrapped.getTask().getException().getCause());

        TaskCompletionSource<Object> passed = new TaskCompletionSource<>();
        new SnapshotValueListener(null, passed).onSuccess(new ResultSnapshot("snapshot"));
        assertEquals("snapshot", passed.getTask().getResult());

        DownloadTask task = new DownloadTask();
        DownloadTask.Result result = new DownloadTask.Result();
        // Single-element arrays let the lambda record what it sees, because locals captured by a
        // lambda must be effectively final.
        boolean[] registered = {true};
        Object[] received = new Object[1];
        StorageTaskManager.getInstance().register(task);
        new SuccessListenerCallback(task).deliver((OnSuccessListener<Object>) value -> {
            // Read inside the listener, so false here proves unregister ran before onSuccess.
            registered[0] = StorageTaskManager.getInstance().tasks.contains(task);
            received[0] = value;
        }, result);
        assertFalse(registered[0]);
        assertSame(result, received[0]);
    }
}
