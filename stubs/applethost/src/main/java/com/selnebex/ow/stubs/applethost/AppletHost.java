package com.selnebex.ow.stubs.applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the browser page that hosts the applets (Java 17 has neither applet viewer nor browser plug-in). It
 * does the page's part and no more: creates the applet with its params, gives it a stub and a context whose
 * showDocument logs the URL, shows it in a Frame, calls init and start, then calls its public methods as the page's
 * JavaScript would.<br>
 * Usage: java com.selnebex.ow.stubs.applethost.AppletHost &lt;applet class&gt; [name=value ...] [method ...]<br>
 * Each name=value is a param (codebase=&lt;URL&gt; also gives the code base, as the applet tag's attribute does;
 * else it is the working folder). Each method is then called in turn and its result printed; a method that takes a
 * String[] gets the last String[] result, as in uploadFile(applet.getDocumentNames()).
 */
public class AppletHost implements AppletStub, AppletContext {

    /** param names are matched without regard to case, as in HTML */
    private final Map<String, String> m_params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final URL m_codeBase;
    private final Applet m_applet;
    private final Frame m_frame;
    /** the URLs the applet had shown, in order */
    public final List<URL> m_shownDocuments = new ArrayList<URL>();

    public AppletHost(String code_p, Map<String, String> params_p) throws Exception {
        m_params.putAll(params_p);
        m_codeBase = m_params.containsKey("codebase") ? new URL(m_params.get("codebase")) : new File("").getAbsoluteFile().toURI().toURL();
        m_applet = (Applet) Class.forName(code_p).getDeclaredConstructor().newInstance();
        m_applet.setStub(this);
        m_frame = new Frame(code_p);
        m_frame.add(m_applet);
        m_frame.setSize(400, 300);
        m_frame.setVisible(true);
        m_applet.init();
        m_applet.start();
        m_frame.validate();
    }

    public static void main(String[] args_p) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        List<String> methods = new ArrayList<String>();
        for (String arg : Arrays.asList(args_p).subList(1, args_p.length)) {
            int equals = arg.indexOf('=');
            if (equals > 0)
                params.put(arg.substring(0, equals), arg.substring(equals + 1));
            else
                methods.add(arg);
        }
        AppletHost host = new AppletHost(args_p[0], params);
        Object strings = null;
        for (String name : methods) {
            for (Method method : host.m_applet.getClass().getMethods()) {
                if (!method.getName().equals(name))
                    continue;
                Object result = method.getParameterCount() == 0 ? method.invoke(host.m_applet) : method.invoke(host.m_applet, strings);
                System.out.println(name + ": " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
                if (result instanceof String[])
                    strings = result;
                break;
            }
        }
        host.close();
        System.exit(0);
    }

    public Applet getApplet() {
        return m_applet;
    }

    /** stops and destroys the applet and closes its window */
    public void close() {
        m_applet.stop();
        m_applet.destroy();
        m_frame.dispose();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return m_codeBase;
    }

    public URL getCodeBase() {
        return m_codeBase;
    }

    public String getParameter(String name_p) {
        return m_params.get(name_p);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width_p, int height_p) {
        m_frame.setSize(width_p, height_p);
    }

    public void showDocument(URL url_p) {
        System.out.println("showDocument " + url_p);
        m_shownDocuments.add(url_p);
    }

    public void showDocument(URL url_p, String target_p) {
        showDocument(url_p);
    }

    public void showStatus(String status_p) {
        System.out.println("status " + status_p);
    }

    public Applet getApplet(String name_p) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(m_applet));
    }

    // The applets use no audio, images or streams.

    public AudioClip getAudioClip(URL url_p) {
        return null;
    }

    public Image getImage(URL url_p) {
        return null;
    }

    public void setStream(String key_p, InputStream stream_p) {
    }

    public InputStream getStream(String key_p) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return null;
    }
}
