/*
 * Checks two components that the app's manifest declares, using the real application under
 * Robolectric: the file provider registered under AUTHORITY, and the two share callback
 * activities. The provider test writes a one-byte file into the files directory and turns it into
 * a content URI. It then reads the type, name and size back through the content resolver. The
 * activity test resolves each class by an explicit intent and starts it.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.gallaria.AppTestBase;
import com.gallaria.haywirehospital.apshare.ShareEntryActivity;
import com.gallaria.haywirehospital.yxapi.YXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ComponentsTest extends AppTestBase {
    /**
     * Must match the authority the provider is registered under, or every URI lookup below fails.
     */
    private static final String AUTHORITY = "com.gallaria.haywirehospital.file_provider";

    @Test
    public void fileProviderServesAFileOfTheFilesDir() throws Exception {
        File file = new File(app().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A single byte, so the SIZE column read back below must be 1.
            out.write('p');
        }
        Uri uri = FileProvider.getUriForFile(app(), AUTHORITY, file);
        // Pins the path segment that the provider's paths configuration gives the files directory;
        // the file name follows it unchanged.
        assertEquals("content://" + AUTHORITY + "/files/shot.png", uri.toString());
        // The MIME type comes from the ".png" extension, not from the file's content.
        assertEquals("image/png", app().getContentResolver().getType(uri));
        try (Cursor cursor = app().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shot.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(1, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try {
            // This file lies outside every directory the provider exposes, so getUriForFile is
            // expected to throw IllegalArgumentException before fail is reached.
            FileProvider.getUriForFile(app(), AUTHORITY, new File("/proc/version"));
            fail("a file outside the provider's paths got a URI");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void shareCallbackActivitiesAreDeclaredAndStart() {
        for (Class<? extends Activity> cls : Arrays.asList(ShareEntryActivity.class, YXEntryActivity.class)) {
            Intent intent = new Intent().setClassName(app(), cls.getName());
            assertNotNull(cls.getName(), app().getPackageManager().resolveActivity(intent, 0));
            // setup drives create, start and resume, so an activity that finishes itself during
            // those steps fails this check.
            assertFalse(Robolectric.buildActivity(cls, intent).setup().get().isFinishing());
        }
    }
}
