package com.google.firebase.k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.gms.internal.StorageService;
import com.google.android.gms.internal.dpa;
import com.google.android.gms.internal.dpb;
import com.google.android.gms.t.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    private static i reference(String token, String name) {
        return new i(new e(new com.google.firebase.a(RuntimeEnvironment.getApplication(), token), 600000), Uri.parse("gs://bucket/" + name));
    }

    @Test
    public void theDeleteTaskDeletesAHeldObjectAndFailsForAMissingOne() {
        i held = reference("token", "held.png");
        StorageService.put(held.n(), new byte[]{1});
        h<Void> deleted = new h<>();
        new r(held, deleted).run();
        assertTrue(deleted.a().a());
        assertNull(deleted.a().c());
        assertFalse(StorageService.contains(held.n()));

        h<Void> missing = new h<>();
        new r(reference("token", "missing.png"), missing).run();
        assertEquals(g.ERROR_OBJECT_NOT_FOUND, ((g) missing.a().c()).errorCode);

        h<Void> notAnObject = new h<>();
        new r(new i(held.f(), Uri.parse("https://bucket/held.png")), notAnObject).run();
        assertTrue(notAnObject.a().c() instanceof g);
    }

    @Test
    public void theRunnerPerformsItsRequestWithTheTokenReadThroughItsOwner() throws Exception {
        for (String token : new String[]{"token", ""}) {
            i held = reference(token, "q.png");
            StorageService.put(held.n(), new byte[]{1});
            dpb request = dpa.a(held.f().f()).a(held.n());
            new q(new l(held), request).run();
            assertEquals(token.isEmpty(), StorageService.contains(held.n()));
        }
    }

    /** A stream that tells whether it was closed. */
    private static final class Stream extends ByteArrayInputStream {
        boolean closed;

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
        h<Object> bytes = new h<>();
        Stream within = new Stream(20000);
        new y(null, 20000, bytes).a(new k.b(), within);
        assertArrayEquals(new byte[20000], (byte[]) bytes.a().b());
        assertTrue(within.closed);

        Stream past = new Stream(20001);
        try {
            new y(null, 20000, new h<>()).a(new k.b(), past);
            fail();
        } catch (IndexOutOfBoundsException expected) {
            assertTrue(past.closed);
        }
    }

    @Test
    public void theListenersPassResultsAndErrorsOn() {
        h<Object> unset = new h<>();
        new x(null, unset).a(null);
        assertTrue(unset.a().c() instanceof g);

        Exception error = new IOException("offline");
        h<Object> asIs = new h<>();
        new v(null, asIs).a(error);
        assertSame(error, asIs.a().c());
        h<Object> wrapped = new h<>();
        new w(null, wrapped).a(error);
        assertSame(error, wrapped.a().c().getCause());

        h<Object> passed = new h<>();
        new u(null, passed).a(new com.google.firebase.k.h("snapshot"));
        assertEquals("snapshot", passed.a().b());

        j task = new j();
        j.a result = new j.a();
        boolean[] registered = {true};
        Object[] received = new Object[1];
        aj.a().a(task);
        new z(task).a((com.google.android.gms.t.d<Object>) value -> {
            registered[0] = aj.a().tasks.contains(task);
            received[0] = value;
        }, result);
        assertFalse(registered[0]);
        assertSame(result, received[0]);
    }
}
