/*
 * Checks DriveServiceHelper end to end against SahteDrive, a MockHttpTransport that routes each
 * Drive v3 request by method and URL. SahteDrive keeps file metadata and content in two maps keyed
 * by id. The single test creates a file, uploads bytes, lists, downloads, reads with readFileEski
 * and deletes, in that order, because each step needs the id or content left by the earlier ones.
 * bekle waits for each returned Task on a separate thread.
 */
package com.ralvinor.okumaalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** DriveServiceHelper against a transport that answers the Drive v3 REST calls from memory. */
@RunWith(RobolectricTestRunner.class)
public class DriveServiceHelperTest {

    /** Files by id; the media upload is resumable (start, then PUT to the Location given). */
    static class SahteDrive extends MockHttpTransport {
        /**
         * Metadata by id in insertion order, so listings come out in creation order.
         */
        final Map<String, File> dosyalar = new LinkedHashMap<>();
        /**
         * Uploaded content by id, kept as text decoded from UTF-8.
         */
        final Map<String, String> icerikler = new LinkedHashMap<>();
        static final GsonFactory JSON = GsonFactory.getDefaultInstance();

        @Override
        public LowLevelHttpRequest buildRequest(String method, String url) {
            return new MockLowLevelHttpRequest(url) {
                @Override
                public LowLevelHttpResponse execute() throws IOException {
                    // The id is the last path segment without the query. ".../files/id1?alt=media"
                    // gives id1, and the listing URL ".../files?..." gives "files".
                    String yol = url.replaceFirst("\\?.*", "");
                    String id = yol.substring(yol.lastIndexOf('/') + 1);
                    String govde = getContentAsString();
                    MockLowLevelHttpResponse cevap = new MockLowLevelHttpResponse().setContentType("application/json");
                    // Start of a resumable upload: nothing is stored yet, only the Location the
                    // client sends the content to. That Location carries upload_id, so the second
                    // request takes the next branch.
                    if (url.contains("uploadType=resumable"))
                        return cevap.addHeader("Location", yol + "?upload_id=" + id);
                    if (url.contains("upload_id=")) {
                        // text/plain without a charset comes as ISO-8859-1: the bytes as they were
                        icerikler.put(id, new String(govde.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                        // The metadata for this id must already exist from an earlier POST.
                        dosyalar.get(id).setModifiedTime(new DateTime(System.currentTimeMillis()));
                    } else if (method.equals("POST")) {
                        // Create: the body's metadata JSON becomes the file. Its id is "id" plus
                        // the new map size, so the first file is id1.
                        File yeni = JSON.fromString(govde, File.class);
                        id = "id" + (dosyalar.size() + 1);
                        dosyalar.put(id, yeni.setId(id).setModifiedTime(new DateTime(System.currentTimeMillis())));
                    } else if (method.equals("DELETE")) {
                        dosyalar.remove(id);
                        // Status 204 with no body, as Drive answers a delete.
                        return cevap.setStatusCode(204);
                    } else if (url.contains("alt=media")) {
                        // Content download, served from the stored text.
                        return cevap.setContentType("text/plain").setContent(icerikler.get(id));
                    } else if (id.equals("files")) {
                        // As Drive does, the modified time comes only when the fields ask for it.
                        boolean zaman = url.contains("modifiedTime");
                        FileList liste = new FileList().setFiles(new ArrayList<>());
                        for (File d : dosyalar.values())
                            liste.getFiles().add(new File().setId(d.getId()).setName(d.getName())
                                    .setModifiedTime(zaman ? d.getModifiedTime() : null));
                        return cevap.setContent(JSON.toString(liste));
                    }
                    // Every request not handled above gets the stored metadata of its id as JSON.
                    return cevap.setContent(JSON.toString(dosyalar.get(id)));
                }
            };
        }
    }

    /** Tasks.await refuses the main thread, which is the test's thread under Robolectric. */
    static <T> T bekle(Task<T> task) throws Exception {
        // Runs the blocking wait on a new single thread and blocks the test thread on its Future
        // instead. A failing task arrives wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> Tasks.await(task)).get();
    }

    @Test
    public void dosyaOlusturulurListelenirYuklenirIndirilir() throws Exception {
        SahteDrive sunucu = new SahteDrive();
        DriveServiceHelper yardimci = new DriveServiceHelper(
                new Drive.Builder(sunucu, GsonFactory.getDefaultInstance(), null).setApplicationName("test").build());

        String id = bekle(yardimci.createFile("RNurOkumaYedek2.txt"));
        // The non-ASCII text checks that the upload keeps the bytes as UTF-8.
        bekle(yardimci.saveFile(id, "RNurOkumaYedek2.txt", "yedek\nçğüş".getBytes(StandardCharsets.UTF_8)));
        assertEquals("yedek\nçğüş", sunucu.icerikler.get(id));

        FileList liste = bekle(yardimci.queryFiles());
        assertEquals(1, liste.getFiles().size());
        assertEquals("RNurOkumaYedek2.txt", liste.getFiles().get(0).getName());
        // SahteDrive fills modifiedTime only when the URL asks for it, so this checks that
        // queryFiles requests that field.
        assertNotNull(liste.getFiles().get(0).getModifiedTime());

        java.io.File yerel = java.io.File.createTempFile("indir", ".txt");
        bekle(yardimci.downloadFile(yerel, id));
        assertEquals("yedek\nçğüş", new String(Files.readAllBytes(yerel.toPath()), StandardCharsets.UTF_8));
        // readFileEski returns the file's name and content as a pair.
        Pair<String, String> eski = bekle(yardimci.readFileEski(id));
        assertEquals("RNurOkumaYedek2.txt", eski.first);
        assertEquals("yedek\nçğüş", eski.second);

        bekle(yardimci.deleteFolderFile(id));
        assertTrue(bekle(yardimci.queryFiles()).getFiles().isEmpty());
    }
}
