/*
 * Checks CallbackObserver against a ContentProvider registered under the cb.test authority, which
 * answers each query with the asked uri in a single "uri" column. The observer is registered on
 * the root with descendants included and watches one uri. A change on another uri is ignored. A
 * change on its own uri leads to one callback carrying the params it was given and the queried row
 * as a map, after which it unregisters itself, so a later change calls nothing.
 */
package com.nearme.instant.router.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ly.testsupport.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallbackObserverTest {
    /** Answers every query with one row holding the uri asked. */
    public static class Answer extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"uri"});
            // The row's uri shows the test which uri the observer queried.
            cursor.addRow(new Object[] {u.toString()});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void changeOnItsUriAnswersOnceOthersNothing() throws Exception {
        TestSupport.reset();
        Robolectric.buildContentProvider(Answer.class).create("cb.test");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri root = Uri.parse("content://cb.test");
        Uri mine = Uri.parse("content://cb.test/req/1");
        Map<String, String> params = Map.of("req", "1");
        // The callback runs on the observer's handler thread while the test reads on the main
        // thread, hence the thread-safe list.
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        resolver.registerContentObserver(root, true, new CallbackObserver(RuntimeEnvironment.getApplication(),
                params, (p, r) -> calls.add(new Object[] {p, r}), mine));
        // Its handler thread takes changes in order, so the other uri's is done before ours.
        resolver.notifyChange(Uri.parse("content://cb.test/req/2"), null);
        resolver.notifyChange(mine, null);
        // The observer removing itself is the sign that our change was handled.
        TestSupport.waitFor(() -> shadowOf(resolver).getContentObservers(root).isEmpty());
        // Sent after unregistration, this change reaches no observer, so calls stays at one.
        resolver.notifyChange(mine, null);
        assertEquals(1, calls.size());
        // The params map is handed through as the same object.
        assertSame(params, calls.get(0)[0]);
        assertEquals(Map.of("uri", mine.toString()), calls.get(0)[1]);
    }
}
