/*
 * Runs OfficeControlApplet end to end inside AppletHost, where the ModuleClass parameter picks the
 * Word, Lotus Notes or Excel processing class, and checks what DmsServer stores after an upload.
 * setUp starts a new server for each test on a free port with session "s1". Each test then calls
 * open to build the applet over a folder of documents, and tearDown closes the host and stops the
 * server. The tests share m_store, m_server, m_dms and m_host, so every test must call open before
 * tearDown runs.
 */
package com.selnebex.ow.client.combridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selnebex.ow.client.utils.AppletUtils;
import com.selnebex.ow.client.utils.HttpFileUpDownLoad;
import com.selnebex.ow.stubs.applethost.AppletHost;
import com.selnebex.ow.stubs.dms.DmsServer;
import com.sun.net.httpserver.HttpServer;

/**
 * OfficeControlApplet in the browser stand-in, on the Word/Notes stand-in, uploading to the DMS stand-in.
 */
public class OfficeControlAppletTest {

    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards, so the "dms", "word",
     * "mail" and "excel" folders never carry files over between tests.
     */
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    /**
     * Folder where the server writes uploaded files and from which it serves downloads; the tests
     * read uploads back from it and place download sources in it.
     */
    private File m_store;
    private HttpServer m_server;
    private String m_dms;
    private AppletHost m_host;

    @Before
    public void setUp() throws Exception {
        // the stand-in bridge needs no DLL
        System.setProperty("jacob.dll.path", "none");
        m_store = m_temp.newFolder("dms");
        // Port 0 lets the system choose a free port, which is then read back from getAddress; the
        // session "s1" must match the "jsessionid=s1" that open passes, or the server refuses
        // uploads.
        m_server = DmsServer.start(0, m_store, "s1");
        m_dms = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/dms/";
    }

    @After
    public void tearDown() {
        // m_host is assigned only in open, so a test that never calls open would fail here with a
        // NullPointerException.
        m_host.close();
        m_server.stop(0);
    }

    private OfficeControlApplet open(String moduleClass_p, String folderProperty_p, File folder_p) throws Exception {
        // Points the processing class at the test folder, whose files the tests then see as the
        // open documents.
        System.setProperty(folderProperty_p, folder_p.getPath());
        Map<String, String> params = new HashMap<String, String>();
        params.put("ModuleClass", "com.selnebex.ow.client.combridge." + moduleClass_p);
        params.put("jSession", "jsessionid=s1");
        params.put("uploadURL", m_dms + "upload");
        params.put("refreshurl", m_dms + "list");
        // The codebase ends in "applets/", so a relative "../download" resolves back under
        // "/dms/", as the download test checks.
        params.put("codebase", m_dms + "applets/");
        // Kept in the field so tearDown can close it; the cast holds because the host is given
        // OfficeControlApplet's class name.
        m_host = new AppletHost(OfficeControlApplet.class.getName(), params);
        return (OfficeControlApplet) m_host.getApplet();
    }

    private File file(File folder_p, String name_p, String content_p) throws Exception {
        return Files.write(new File(folder_p, name_p).toPath(), content_p.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    private String read(File file_p) throws Exception {
        return new String(Files.readAllBytes(file_p.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadsTheSelectedWordDocumentThenRefreshes() throws Exception {
        File word = m_temp.newFolder("word");
        file(word, "Letter.doc", "letter");
        file(word, "Memo", "memo, never saved");
        OfficeControlApplet applet = open("ActiveXWordProcessing", "standin.word", word);
        // the user selects the listed document, the page calls upload()
        java.awt.List list = (java.awt.List) applet.getComponent(0);
        // The folder holds Letter.doc and Memo, but the list shows only one entry, "Memo.doc".
        assertArrayEquals(new String[] { "Memo.doc" }, list.getItems());
        list.select(0);
        applet.upload();

        File[] stored = m_store.listFiles();
        assertEquals(1, stored.length);
        // The stored name is "Temp_Memo_", digits and ".doc", for example "Temp_Memo_42.doc", and
        // the same name must also exist in java.io.tmpdir.
        assertTrue(stored[0].getName().matches("Temp_Memo_\\d+\\.doc"));
        assertEquals("memo, never saved", read(stored[0]));
        assertTrue("saved into the temp folder", new File(System.getProperty("java.io.tmpdir"), stored[0].getName()).isFile());
        // The refresh URL is shown exactly once, after the upload.
        assertEquals(Collections.singletonList(new URL(m_dms + "list")), m_host.m_shownDocuments);
        // the uploaded document was closed: the saved one is active now
        assertArrayEquals(new String[] { "Letter.doc" }, applet.getDocumentNames());
    }

    @Test
    public void uploadsNotesMailBodyAndAttachment() throws Exception {
        File mail = m_temp.newFolder("mail");
        file(mail, "mail.properties", "Subject=Offer\nDisplayFrom=Ann\nSendTo=Bob\nDisplayDate=01.02.2024\nBody=Please see the offer.\n");
        file(mail, "offer.pdf", "%PDF offer");
        OfficeControlApplet applet = open("ActiveXLotusNotesProcessing", "standin.notes", mail);

        String[] names = applet.getDocumentNames();
        assertArrayEquals(new String[] { "body.doc", "offer.pdf" }, names);
        // uploadFile returns the stored ids joined by the applet's separator; split treats that
        // separator as a regular expression, and the result must hold one id for the body and one
        // for the attachment.
        String[] ids = applet.uploadFile(names).split(applet.getSeperator());
        assertNull(applet.getErrorMessage());
        assertEquals(2, ids.length);
        // The body document is built from the properties: sender, date, recipient, empty CC and
        // BCC lines, subject, then the body after blank lines.
        assertEquals("Von:\t\tAnn\nDatum:\t01.02.2024\nAn:\t\tBob\nCC:\t\t\nBCC:\t\t\nBetreff:\tOffer\n\n\nPlease see the offer.", read(new File(m_store, ids[0])));
        assertEquals("%PDF offer", read(new File(m_store, ids[1])));
    }

    @Test
    public void aRefusedUploadIsAFailureNotAPath() throws Exception {
        File word = m_temp.newFolder("word");
        file(word, "Letter.doc", "letter");
        OfficeControlApplet applet = open("ActiveXWordProcessing", "standin.word", word);
        // the server knows another session: it refuses the upload
        int port = m_server.getAddress().getPort();
        // Restarting on the same port with session "s2" keeps the applet's URLs valid while its
        // "jsessionid=s1" no longer matches.
        m_server.stop(0);
        m_server = DmsServer.start(port, m_store, "s2");

        // A refused upload must give null rather than a path, with an error message that names the
        // file.
        assertNull(applet.uploadFile(new String[] { "Letter.doc" }));
        assertTrue(applet.getErrorMessage(), applet.getErrorMessage().contains("Upload fehlgeschlagen: Letter.doc"));
    }

    @Test
    public void tellsWhyWhenNoDocumentIsOpen() throws Exception {
        // The excel folder is empty, and the expected text is the one GetDocumentNamesAction sets
        // when the file count is zero or less.
        OfficeControlApplet applet = open("ActiveXExcelProcessing", "standin.excel", m_temp.newFolder("excel"));
        assertNull(applet.getDocumentNames());
        assertEquals("kein Dokument ge\u00f6ffnet", applet.getErrorMessage());
    }

    @Test
    public void downloadsByDmsIdFromAUrlRelativeToTheCodeBase() throws Exception {
        // Written straight into the server folder, so it can be downloaded without any upload
        // first.
        file(m_store, "contract.doc", "contract");
        OfficeControlApplet applet = open("ActiveXWordProcessing", "standin.word", m_temp.newFolder("word"));
        String url = AppletUtils.getURL(applet, "../download");
        assertEquals(m_dms + "download", url);

        File target = new File(m_temp.getRoot(), "downloaded.doc");
        // downloadFile returns true on success and writes the stored content to target.
        assertTrue(new HttpFileUpDownLoad(url, "jsessionid=s1").downloadFile(target, "contract.doc"));
        assertEquals("contract", read(target));
    }
}
