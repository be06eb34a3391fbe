/*
 * Drives one started application window through its own menus, tool bar buttons, dialogs and real
 * mouse events, and checks themes, files, undo, views, deployment and help. The start method
 * points the home, install, viewer and emulator settings at a temporary directory and stub
 * programs, plants the registration GUI object, builds the application on the event thread and
 * keeps its showing window in static fields that every test reuses. Because the window is shared
 * and changed in place, most tests first open a new theme. A click that raises a modal dialog
 * blocks until the dialog closes, so a watcher thread that answers it is started before the click,
 * and its answer is read afterwards through a future with a time limit.
 */
package com.nokia.themes.app;

import static org.junit.Assert.*;

import com.nokia.registration.client.gui.nokia.NokiaRegistrationGUI;
import com.nokia.themes.Theme;
import com.nokia.themes.ThemeDevice;
import com.nokia.wtk.deploy.DeploymentManager;
import com.nokia.wtk.util.PropertySet;
import com.nokia.wtk.util.gui.ComponentFinder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's jobs, run through its own menus, tool bar and dialogs
 * on one application started behind the licence check.
 */
public class ThemeWindowTest {

    /**
     * Temporary directory made once in start; user.home points at it, and the theme files the
     * tests write or pick are created in it.
     */
    private static File tmp;
    private static ThemeApp app;
    private static ThemeWindow win;
    /**
     * The model and title are captured right after start, before any test changes the shared
     * window, so the start test can check the first state whatever order the tests run in.
     */
    private static ThemeDevice firstDevice;
    private static String firstTitle;

    @BeforeClass
    public static void start() throws Exception {
        // The system properties below are set before the application is built, so they are in
        // place when the application is constructed and while the tests run.
        tmp = Files.createTempDirectory("themewindow").toFile();
        System.setProperty("user.home", tmp.getPath());
        System.setProperty("nokia.themes.install.dir", new File("src/main/install").getAbsolutePath());
        String viewer = new File("stubs/bin/doc-viewer").getAbsolutePath();
        System.setProperty("nokia.themes.app.pdf", viewer);
        System.setProperty("nokia.themes.app.txt", viewer);
        System.setProperty("nokia.themes.app.html", new File("stubs/bin/web-browser").getAbsolutePath());
        System.setProperty("nokia.registry-pointer.dir", "stubs/emulator");
        // the state the licence check leaves behind
        Field gui = ThemeRegistration.class.getDeclaredField("gRegGUI");
        gui.setAccessible(true);
        gui.set(null, new NokiaRegistrationGUI(ThemeRegistration.PRODUCT_ID));
        ((List<?>)field(null, "gFrameList")).clear(); // frames of other test classes' windows
        ComponentFinder.keepClosingRegistrationWizards();
        // These four steps depend on each other: the window is looked up only after the
        // application has been built on the event thread, and the device and title are read from
        // that window.
        app = newApp();
        win = newestWindow();
        firstDevice = device();
        firstTitle = win.getTitle();
    }

    // ---- helpers ----

    private interface Job {
        void run() throws Exception;
    }

    /**
     * A Runnable cannot throw checked exceptions, so the job's exception is caught on the event
     * thread, kept in the one-slot array and thrown again on the calling thread once invokeAndWait
     * returns. An Error such as a failed assertion is not caught here and reaches the caller
     * wrapped by invokeAndWait.
     */
    private static void edt(Job job) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception x) {
                thrown[0] = x;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Starts the program as ThemeApp.Start does after the licence check. */
    private static ThemeApp newApp(String... files) throws Exception {
        // Takes the first declared constructor and calls it with the file names and null. This
        // relies on ThemeApp declaring a constructor with two such parameters and having it come
        // first in the array.
        Constructor<?> c = ThemeApp.class.getDeclaredConstructors()[0];
        c.setAccessible(true);
        ThemeApp[] a = new ThemeApp[1];
        edt(() -> a[0] = (ThemeApp)c.newInstance(files, null));
        return a[0];
    }

    /**
     * Keeps the last showing ThemeWindow in the array that Window.getWindows returns, and returns
     * null when none is showing.
     */
    private static ThemeWindow newestWindow() {
        ThemeWindow w = null;
        for (Window x : Window.getWindows()) {
            if (x instanceof ThemeWindow && x.isShowing()) {
                w = (ThemeWindow)x;
            }
        }
        return w;
    }

    /** Waits for a showing dialog that the handler accepts (returns non-null for). */
    private static CompletableFuture<String> whenDialog(Function<JDialog, String> handler) {
        // Polls every 50 ms, up to 400 times (about 20 s). On each pass it looks at every showing
        // dialog on the event thread, and the first non-null handler result completes the future.
        // The isDone check stops the handler from being applied to further dialogs once one has
        // been answered. The failure after the loop has no effect when the future is already
        // complete, because a CompletableFuture completes only once. The thread is a daemon, so a
        // wait that is still running does not keep the JVM alive.
        CompletableFuture<String> result = new CompletableFuture<>();
        Thread t = new Thread(() -> {
            try {
                for (int i = 0; i < 400 && !result.isDone(); i++) {
                    Thread.sleep(50);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            String r = w instanceof JDialog && w.isShowing() && !result.isDone()
                                ? handler.apply((JDialog)w) : null;
                            if (r != null) {
                                result.complete(r);
                            }
                        }
                    });
                }
            } catch (Exception x) {
                result.completeExceptionally(x);
            }
            result.completeExceptionally(new AssertionError("no dialog came"));
        });
        t.setDaemon(true);
        t.start();
        return result;
    }

    /** Answers the next message or question; returns its text. */
    private static CompletableFuture<String> answer(Object value) {
        // Setting the option pane's value closes the dialog that JOptionPane built around it. The
        // message is read through String.valueOf, so a message that is not a string comes back as
        // its toString.
        return whenDialog(d -> {
            JOptionPane p = find(d, JOptionPane.class);
            if (p == null) {
                return null;
            }
            String msg = String.valueOf(p.getMessage());
            p.setValue(value);
            return msg;
        });
    }

    /** Picks a file in the next file chooser. */
    private static CompletableFuture<String> choose(File file) {
        // approveSelection ends the chooser's show call as an approval of the file set just before
        // it. The dialog title is returned so the tests can tell which command opened the chooser.
        return whenDialog(d -> {
            JFileChooser fc = find(d, JFileChooser.class);
            if (fc == null) {
                return null;
            }
            fc.setSelectedFile(file);
            fc.approveSelection();
            return d.getTitle();
        });
    }

    /**
     * Waits at most 30 s. The watcher's own limit of about 20 s usually runs out first, and its
     * failure then arrives wrapped in an ExecutionException.
     */
    private static String get(CompletableFuture<String> f) throws Exception {
        return f.get(30, TimeUnit.SECONDS);
    }

    /** Finds a component, looking into menus too. */
    private static Component find(Component c, Predicate<Component> p) {
        if (p.test(c)) {
            return c;
        }
        if (c instanceof JMenu) {
            c = ((JMenu)c).getPopupMenu();
        }
        for (Component k : c instanceof Container ? ((Container)c).getComponents() : new Component[0]) {
            Component found = find(k, p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The cast is applied to the search result, so a missing component comes back as null instead
     * of failing.
     */
    private static <T> T find(Component c, Class<T> type) {
        return type.cast(find(c, type::isInstance));
    }

    /** Finds a button or menu item by its text. */
    private static AbstractButton button(Component c, String text) {
        return (AbstractButton)find(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()));
    }

    /**
     * Each name is searched for only inside the item found for the name before it, starting at the
     * menu bar, and a missing step fails the test with that name as the message.
     */
    private static AbstractButton menu(String... path) {
        Component c = win.getJMenuBar();
        for (String name : path) {
            c = button(c, name);
            assertNotNull(name, c);
        }
        return (AbstractButton)c;
    }

    /**
     * doClick(0) presses for zero milliseconds. The empty job that follows is queued behind any
     * events the action posted, so when it returns those events have been handled.
     */
    private static void click(String... path) throws Exception {
        AbstractButton b = menu(path);
        edt(() -> b.doClick(0));
        edt(() -> { }); // and the events it posted
    }

    /**
     * Returns screen coordinates, so the component must be showing or getLocationOnScreen throws.
     */
    private static Point center(Component c) {
        Point p = c.getLocationOnScreen();
        return new Point(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
    }

    /** Moves the window so that a component is near the top left of the (maybe small) screen. */
    private static Point reach(Component c) throws Exception {
        edt(() -> {
            Point p = c.getLocationOnScreen();
            win.setLocation(win.getX() - p.x + 20, win.getY() - p.y + 20);
        });
        edt(() -> { });
        return center(c);
    }

    /** Clicks a mouse button on the middle of a component. */
    private static void mouse(Robot robot, Component c, int button) throws Exception {
        Point p = reach(c);
        robot.mouseMove(p.x, p.y);
        robot.mousePress(button);
        robot.mouseRelease(button);
        robot.waitForIdle();
    }

    private static ThemeDevice[] devices() {
        return app.getDeviceList();
    }

    private static ThemeDevice device() {
        return win.getProject().getDevice();
    }

    private static PropertySet themeProps() {
        return win.getProject().getSelectedView().getTheme().getThemeProperties();
    }

    /**
     * Reads private fields of ThemeWindow only. A null object reads a static field.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = ThemeWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The menu item text comes from the same deviceToMenuName method that the window uses, so the
     * item found matches the chosen model.
     */
    private static void newTheme(int device) throws Exception {
        click("File", "New", ThemeWindow.deviceToMenuName(devices()[device]));
    }

    private static void setName(String name) throws Exception {
        edt(() -> themeProps().setValue("name", name));
    }

    /**
     * Builds and saves a theme on the first model directly, without the window, so that tests have
     * a valid file named after the theme to open or overwrite.
     */
    private static File themeFile(String name) throws Exception {
        ThemeDevice dev = devices()[0];
        Theme theme = dev.createTheme();
        theme.getThemeProperties().setValue("name", name);
        File f = new File(tmp, name + ".nth");
        try (OutputStream out = new FileOutputStream(f)) {
            theme.saveTheme(out);
        }
        return f;
    }

    // ---- jobs ----

    @Test
    public void startOpensNewThemeForFirstModelThenNamedFiles() throws Exception {
        assertNotNull(win);
        assertSame(devices()[0], firstDevice);
        assertEquals("Series 40 Theme Studio - " + ThemeWindow.deviceToMenuName(firstDevice), firstTitle);

        File f = themeFile("started");
        List<?> frames = (List<?>)field(null, "gFrameList");
        int n = frames.size();
        // Starting a second application with a file name opens one more window; the size taken
        // just before marks where its frames begin in the shared list.
        newApp(f.getPath());
        ThemeWindow w2 = newestWindow();
        try {
            assertNotSame(win, w2);
            assertTrue(w2.getTitle(), w2.getTitle().startsWith("started.nth"));
            assertEquals("started", w2.getProject().getTheme().getThemeProperties().getStringValue("name"));
        } finally {
            // Removing the frames added after n and disposing the second window leaves the shared
            // list and the screen with the first window only, for the tests that follow.
            edt(() -> {
                frames.subList(n, frames.size()).clear();
                w2.dispose();
            });
        }
    }

    @Test
    public void newThemeForEachModel() throws Exception {
        assertEquals(15, devices().length);
        // Each pass reads the device list again and opens its model by the File > New item. The
        // title must end with the model's name followed by a closing bracket.
        for (int i = 0; i < devices().length; i++) {
            newTheme(i);
            assertSame(devices()[i], device());
            assertTrue(win.getTitle(), win.getTitle().endsWith(devices()[i].getName() + "]"));
        }
    }

    @Test
    public void toolbarButtonsSwitchModel() throws Exception {
        newTheme(0);
        setName("switched");
        // The tool bar buttons in the content pane carry the same text as the New menu items.
        // Switching to another model keeps the same theme, which is why the name set beforehand
        // must survive and only the new button is selected.
        AbstractButton b = button(win.getContentPane(), ThemeWindow.deviceToMenuName(devices()[3]));
        edt(() -> b.doClick(0));
        assertSame(devices()[3], device());
        assertEquals("switched", themeProps().getStringValue("name"));
        assertTrue(b.isSelected());
        assertFalse(button(win.getContentPane(), ThemeWindow.deviceToMenuName(devices()[0])).isSelected());
    }

    @Test
    public void openAndReopenRecentFile() throws Exception {
        File f = themeFile("opened");
        // The watcher is started before the click, because the click does not return until the
        // chooser closes.
        CompletableFuture<String> dialog = choose(f);
        click("File", "Open...");
        assertEquals("Open Theme", get(dialog));
        assertEquals("opened", themeProps().getStringValue("name"));
        assertTrue(win.getTitle().startsWith("opened.nth"));

        newTheme(1);
        // A recent-file item is shown as its index, three spaces and the file name, so item 0 is
        // the file opened last.
        click("File", "0   opened.nth");
        assertEquals("opened", themeProps().getStringValue("name"));
        assertTrue(win.getTitle().startsWith("opened.nth"));
    }

    @Test
    public void openDamagedFileShowsErrorAndKeepsWindow() throws Exception {
        File f = new File(tmp, "damaged.nth");
        Files.write(f.toPath(), "not a theme".getBytes());
        newTheme(0);
        setName("kept");
        // Both watchers are started before the one click, since the chooser and then the error
        // message appear while the click is still running.
        CompletableFuture<String> chooser = choose(f);
        CompletableFuture<String> error = answer(JOptionPane.OK_OPTION);
        click("File", "Open...");
        get(chooser);
        assertNotNull(get(error));
        assertTrue(win.isShowing());
        assertEquals("kept", themeProps().getStringValue("name"));
        assertNull(button(win.getJMenuBar(), "0   damaged.nth"));
    }

    @Test
    public void saveAsAndSaveWriteThemeFile() throws Exception {
        newTheme(2);
        setName("saved");
        // The name is picked without an extension, and the file that results is expected under the
        // name with .nth added; it is opened as a zip that must hold the descriptor entry.
        File target = new File(tmp, "saved");
        CompletableFuture<String> dialog = choose(target);
        click("File", "Save As...");
        assertEquals("Save Theme", get(dialog));
        File f = new File(tmp, "saved.nth");
        try (ZipFile zip = new ZipFile(f)) {
            assertNotNull(zip.getEntry("theme_descriptor.xml"));
        }
        assertTrue(win.getTitle().startsWith("saved.nth"));

        setName("saved again");
        // A title that starts with "* " marks a theme changed since it was last saved; saving must
        // remove the mark.
        assertTrue(win.getTitle().startsWith("* saved.nth"));
        click("File", "Save");
        assertFalse(win.getTitle().startsWith("*"));
        try (java.io.InputStream in = new java.io.FileInputStream(f)) {
            assertEquals("saved again", devices()[2].loadTheme(in).getThemeProperties().getStringValue("name"));
        }
    }

    @Test
    public void saveAsRefusesToOverwriteWithoutConsent() throws Exception {
        File f = themeFile("existing");
        byte[] before = Files.readAllBytes(f.toPath());
        newTheme(0);
        setName("other");
        CompletableFuture<String> chooser = choose(f);
        // Answering No to the overwrite question must leave the existing file's bytes exactly as
        // they were read before.
        CompletableFuture<String> question = answer(JOptionPane.NO_OPTION);
        click("File", "Save As...");
        get(chooser);
        assertTrue(get(question), get(question).contains("Overwrite"));
        assertArrayEquals(before, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void failedSaveLeavesTheThemeChanged() throws Exception {
        newTheme(0);
        setName("written");
        CompletableFuture<String> chooser = choose(new File(tmp, "unwritable"));
        click("File", "Save As...");
        get(chooser);
        File f = new File(tmp, "unwritable.nth");
        // createSymbolicLink fails when the path already exists, so the saved file is deleted
        // first. The link points at /dev/full, where every write fails with the disk-full error.
        f.delete();
        Files.createSymbolicLink(f.toPath(), new File("/dev/full").toPath()); // a full disk
        setName("not written");
        CompletableFuture<String> error = answer(JOptionPane.OK_OPTION);
        click("File", "Save");
        assertEquals("No space left on device", get(error));
        // After the failed save the change mark must still be in the title, since the theme on
        // disk was not updated.
        assertTrue(win.getTitle(), win.getTitle().startsWith("* unwritable.nth"));
    }

    @Test
    public void unpackIntoFolder() throws Exception {
        newTheme(0);
        File dir = new File(tmp, "unpacked");
        dir.mkdir();
        CompletableFuture<String> chooser = choose(dir);
        CompletableFuture<String> done = answer(JOptionPane.OK_OPTION);
        click("File", "Unpack to Folder...");
        assertEquals("Unpack Theme to Folder", get(chooser));
        // The message shown when the unpack finishes must name the target folder, and the folder
        // must no longer be empty.
        assertTrue(get(done).contains(dir.getPath()));
        assertTrue(dir.list().length > 0);
    }

    @Test
    public void undoRestoresValueAndRedoReappliesIt() throws Exception {
        newTheme(0);
        setName("before");
        setName("after");
        // The two settings are two separate steps, so one Undo goes back only to "before" and Redo
        // applies "after" again.
        click("Edit", "Undo");
        assertEquals("before", themeProps().getStringValue("name"));
        click("Edit", "Redo");
        assertEquals("after", themeProps().getStringValue("name"));
    }

    @Test
    public void undoRestoresDeviceSettingsKeptByAnEarlierStep() throws Exception {
        newTheme(0);
        PropertySet dev = device().getDeviceProperties();
        // The name is made unique with nanoTime, so that running this test again against the
        // shared devices adds a new property instead of clashing with an earlier one.
        String p = "undo-test-" + System.nanoTime(); // the devices are shared by all windows
        edt(() -> {
            // a device setting changes with the theme, as a custom image does
            UndoManager.beginAtomicChange();
            dev.addProperty(p, String.class, "", true).setValue("first");
            themeProps().setValue("name", "1");
            UndoManager.endAtomicChange();
        });
        setName("2"); // this step keeps no device settings: they are those of the step before
        edt(() -> {
            UndoManager.beginAtomicChange();
            dev.setValue(p, "second");
            themeProps().setValue("name", "3");
            UndoManager.endAtomicChange();
        });
        // Undoing step "3" must restore the device value as it stood after step "1", because step
        // "2" recorded no device settings of its own.
        click("Edit", "Undo");
        assertEquals("2", themeProps().getStringValue("name"));
        assertEquals("first", dev.getStringValue(p));
    }

    @Test
    public void copyPasteAndDuplicateOnOtherModel() throws Exception {
        newTheme(0);
        setName("copied");
        click("Edit", "Copy Theme");
        newTheme(0);
        // A fresh theme must differ from the copied one, or the paste would prove nothing.
        assertFalse("copied".equals(themeProps().getStringValue("name")));
        click("Edit", "Paste Theme");
        assertEquals("copied", themeProps().getStringValue("name"));

        // Duplicate on another model makes the current theme that model's theme, so both the model
        // and the copied name are checked.
        click("Edit", "Duplicate on", ThemeWindow.deviceToMenuName(devices()[4]));
        assertSame(devices()[4], device());
        assertEquals("copied", themeProps().getStringValue("name"));
    }

    @Test
    public void showHideScreensAndOptionsAndZoom() throws Exception {
        newTheme(0);
        Container screens = (Container)field(win, "allScreensContainer");
        Container options = (Container)field(win, "viewOptionsContainer");
        // Each View item toggles, so two clicks must bring back the first state; the screens strip
        // is checked through its first child and the options panel directly.
        click("View", "All Screens");
        assertFalse(screens.getComponent(0).isVisible());
        click("View", "All Screens");
        assertTrue(screens.getComponent(0).isVisible());
        click("View", "Screen Options");
        assertFalse(options.isVisible());
        click("View", "Screen Options");
        assertTrue(options.isVisible());

        ViewPanel view = (ViewPanel)field(win, "curView");
        int width = view.getPreferredSize().width;
        // The zoom level counts from zero: the 3x item gives 2 and the 1x button gives 0, and at
        // 3x the view is more than twice as wide as at 1x. The extra empty job after the tool bar
        // click lets the resize finish before the width is read.
        click("View", "Zoom", "3x");
        assertEquals(2, view.getZoom());
        assertTrue(view.getPreferredSize().width > 2 * width);
        AbstractButton zoom1 = button(win.getContentPane(), "1x");
        edt(() -> zoom1.doClick(0));
        edt(() -> { });
        assertEquals(0, view.getZoom());
        assertEquals(width, view.getPreferredSize().width);
    }

    @Test
    public void pickScreenByListThumbnailAndPopup() throws Exception {
        newTheme(0);
        PropertySet vp = win.getProject().getSelectedView().getViewProperties();
        JComboBox<?> combo = find((Container)field(win, "viewOptionsContainer"), JComboBox.class);
        // Screens are picked three ways: by list index, by clicking a thumbnail, and by the
        // right-click popup. Each must change the view's current-screen property.
        edt(() -> combo.setSelectedIndex(2));
        assertEquals(2, vp.getIntValue("current-screen", 0));

        Container thumbnails = find(win.getContentPane(), AllScreensPanel.class);
        // The fourth child of the thumbnail panel is expected to hold the panel for screen 3, so
        // the child index equals the screen number.
        Component third = find((Container)thumbnails.getComponent(3), ScreenPanel.class);
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        mouse(robot, third, InputEvent.BUTTON1_DOWN_MASK);
        edt(() -> { });
        assertEquals(3, vp.getIntValue("current-screen", 0));

        mouse(robot, (Component)field(win, "curView"), InputEvent.BUTTON3_DOWN_MASK);
        edt(() -> { });
        // After the right click the popup is the first element of the selected menu path, and its
        // Screens submenu holds one item per screen, named by the screen's description.
        MenuElement[] popup = MenuSelectionManager.defaultManager().getSelectedPath();
        AbstractButton item = button(button((Component)popup[0], "Screens"),
            device().getScreenInfo(1).getDescription());
        edt(() -> item.doClick(0));
        assertEquals(1, vp.getIntValue("current-screen", 0));
    }

    @Test
    public void dragViewOntoAnother() throws Exception {
        newTheme(0);
        setName("dragged");
        ViewPanel source = (ViewPanel)field(win, "curView");
        newTheme(1);
        setName("target");
        ViewPanel target = (ViewPanel)field(win, "curView");
        JInternalFrame f1 = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, source);
        JInternalFrame f2 = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, target);
        edt(() -> {
            // The two internal frames are placed side by side, 40 pixels apart, and both are
            // brought to the front, so the drag runs from one visible view to the other.
            f1.setLocation(0, 0);
            f2.setLocation(f1.getWidth() + 40, 0);
            f1.moveToFront();
            f2.moveToFront();
        });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        Point from = reach(source);
        Point to = center(target);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The pointer moves in 20 steps instead of jumping, so the press followed by motion is
        // seen as a drag. For step i it is at from + (to - from) * i / 20.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        PropertySet props = target.getView().getTheme().getThemeProperties();
        // Polls for up to 5 s (100 times 50 ms), because the drop is handled after the Robot
        // returns.
        for (int i = 0; i < 100 && !"dragged".equals(props.getStringValue("name")); i++) {
            Thread.sleep(50);
        }
        assertEquals("dragged", props.getStringValue("name"));
    }

    @Test
    public void billOfMaterialsListsThemeFiles() throws Exception {
        newTheme(0);
        setName("listed");
        click("View", "Bill of Materials");
        javax.swing.JFrame bom = null;
        for (Window w : Window.getWindows()) {
            // The bill window is found among all showing frames by its title prefix; its full
            // title names the current theme.
            if (w instanceof javax.swing.JFrame && w.isShowing() && ((javax.swing.JFrame)w).getTitle().startsWith("Bill of Materials")) {
                bom = (javax.swing.JFrame)w;
            }
        }
        assertNotNull(bom);
        assertEquals("Bill of Materials: listed", bom.getTitle());
        JTable table = find(bom, JTable.class);
        int last = table.getRowCount() - 1;
        // The table holds one row per bill entry plus a final Total row, so the last row's index
        // equals the number of entries.
        assertEquals(win.getProject().getTheme().getBillOfMaterials().length, last);
        assertEquals("Total", table.getValueAt(last, 0));
        // The same menu item hides the bill window again.
        click("View", "Bill of Materials");
        assertFalse(bom.isShowing());
    }

    @Test
    public void preferencesAreKeptInPreferencesFile() throws Exception {
        CompletableFuture<String> dialog = whenDialog(d -> {
            // The handler skips dialogs that have no text field, fills the first text field found
            // with 7 and presses OK.
            JTextField max = find(d, JTextField.class);
            if (max == null) {
                return null;
            }
            max.setText("7");
            button(d, "OK").doClick(0);
            return d.getTitle();
        });
        click("View", "Preferences...");
        assertEquals("Preferences", get(dialog));
        assertEquals(7, app.getAppProperties().getIntValue("max-recent-files", 0));
        // getPrefsFile is private and static, hence the reflection and the null target. The
        // pattern uses (?s) so that . also matches line breaks, and it allows other attributes
        // between the name and the value.
        Method prefs = ThemeApp.class.getDeclaredMethod("getPrefsFile");
        prefs.setAccessible(true);
        String text = new String(Files.readAllBytes(((File)prefs.invoke(null)).toPath()));
        assertTrue(text, text.matches("(?s).*name=\"max-recent-files\"[^>]*value=\"7\".*"));
    }

    @Test
    public void deploySavedThemeToPhone() throws Exception {
        File phone = new File(tmp, "phone");
        phone.mkdir(); // the connected phone
        // The property is cleared in finally, so tests that run after this one do not see the
        // phone folder.
        System.setProperty("nokia.cona.phone.dir", phone.getPath());
        try {
            newTheme(0);
            CompletableFuture<String> chooser = choose(new File(tmp, "deployed.nth"));
            // The theme is saved first, because the deploy message and the file on the phone both
            // use the saved file's name.
            click("File", "Save As...");
            get(chooser);
            CompletableFuture<String> done = answer(JOptionPane.OK_OPTION);
            click("File", "Deploy to Phone");
            assertEquals("Theme \"deployed.nth\" has been deployed to a connected device", get(done));
            assertTrue(new File(phone, "C/predefgallery/predefthemes/deployed.nth").isFile());
        } finally {
            System.clearProperty("nokia.cona.phone.dir");
        }
    }

    @Test
    public void sdkPanelSendsThemeToEmulator() throws Exception {
        StringWriter log = new StringWriter();
        // The deployment log is captured in memory, so the test can look for the opened file and
        // the load result written by the emulator stub.
        DeploymentManager.getDeploymentManager().setLogWriter(new PrintWriter(log, true));
        newTheme(0);
        CompletableFuture<String> chooser = choose(new File(tmp, "sent.nth"));
        click("File", "Save As...");
        get(chooser);
        click("File", "SDK Panel");
        DeviceDeployPanel sdk = DeviceDeployPanel.getFramedInstance();
        assertTrue(sdk.getComponent().isShowing());
        DeployTable table = find(sdk.getComponent(), DeployTable.class);
        rowButton(table, 0); // starts the emulator
        // Each of these waits polls every 100 ms for up to 30 s: until the emulator is active,
        // until the log reports the load, and until the emulator has stopped.
        for (int i = 0; i < 300 && !sdk.isAnyDeviceActive(); i++) {
            Thread.sleep(100);
        }
        Field send = DeviceDeployPanel.class.getDeclaredField("mSendButton");
        send.setAccessible(true);
        edt(() -> ((AbstractButton)send.get(sdk)).doClick(0));
        String opened = "opened " + new File(tmp, "sent.nth").getAbsolutePath();
        for (int i = 0; i < 300 && !log.toString().contains("%%-->> load : ok"); i++) {
            Thread.sleep(100);
        }
        assertTrue(log.toString(), log.toString().contains(opened));
        rowButton(table, 1); // stops it
        for (int i = 0; i < 300 && sdk.isAnyDeviceActive(); i++) {
            Thread.sleep(100);
        }
        click("File", "SDK Panel");
        assertFalse(sdk.getComponent().isShowing());
    }

    /** Clicks the button at the right end of a row of the SDK panel. */
    private static void rowButton(JTable t, int row) throws Exception {
        Thread.sleep(200);
        edt(() -> {
            java.awt.Rectangle r = t.getCellRect(row, 0, false);
            int x = r.x + r.width - 14, y = r.y + r.height / 2;
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    public void helpOpensDocumentsFeedbackAndAbout() throws Exception {
        // The viewer stubs write one line per launch to this log, which is deleted first so that
        // only these four launches count. The lines are sorted because the launches may finish in
        // any order, and the expected list is already in sorted order.
        File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "themestudio-viewers.log");
        log.delete();
        click("Help", "User's Guide");
        click("Help", "Release Notes");
        click("Help", "Handset Guidelines");
        click("Help", "Feedback");
        String dir = new File("src/main/install").getAbsolutePath() + "/";
        List<String> expected = Arrays.asList(
            "doc-viewer " + dir + "S40_TS_2_2_ReleaseNotes.txt",
            "doc-viewer " + dir + "S40_TS_2_2_Users_Guide.pdf",
            "doc-viewer " + dir + "S40_TS_Handset_Guidelines.pdf",
            "web-browser http://www.vendor.example/feedback");
        List<String> lines = new ArrayList<>();
        // Polls for up to 5 s (100 times 50 ms) until four lines have been written.
        for (int i = 0; i < 100 && lines.size() < 4; i++) {
            Thread.sleep(50);
            lines = log.exists() ? Files.readAllLines(log.toPath()) : lines;
        }
        Collections.sort(lines);
        assertEquals(expected, lines);

        CompletableFuture<String> about = whenDialog(d -> {
            AbstractButton ok = button(d, "OK");
            // The handler acts only on a dialog that has both an OK button and a label containing
            // "Version", so any other dialog that is showing is left alone.
            JLabel text = (JLabel)find(d, k -> k instanceof JLabel && String.valueOf(((JLabel)k).getText()).contains("Version"));
            if (ok == null || text == null) {
                return null;
            }
            ok.doClick(0);
            return d.getTitle() + ": " + text.getText();
        });
        click("Help", "About");
        assertEquals("About Series 40 Theme Studio: <html><b>Series 40 Theme Studio</b><br>Version 2.2</html>", get(about));
    }

    @Test
    public void exitAsksToSaveChangedTheme() throws Exception {
        newTheme(0);
        setName("unsaved");
        // Answering Cancel to the save question must stop the exit: the window stays showing and
        // the changed theme keeps its change mark.
        CompletableFuture<String> question = answer(JOptionPane.CANCEL_OPTION);
        click("File", "Exit");
        assertTrue(get(question), get(question).contains("Save the changes?"));
        assertTrue(win.isShowing());
        assertTrue(win.getTitle(), win.getTitle().startsWith("* ")); // the changed theme stays open
    }
}
