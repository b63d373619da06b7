import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs a menu action on the event thread and answers the dialogs it opens from the
 * test thread, as a user would.
 */
final class Gui {
	static FutureTask<Object> later(Runnable action) {
		FutureTask<Object> task = new FutureTask<Object>(action, null);
		SwingUtilities.invokeLater(task);
		return task;
	}

	static void finish(FutureTask<Object> task) throws Exception {
		task.get(60, TimeUnit.SECONDS);
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Waits for a showing window of the given type. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && find(w, JOptionPane.class) == null)
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " showing");
	}

	static <T> T find(Component c, Class<T> type) {
		java.util.List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every component of the type inside c, in the order they were added. */
	static <T> java.util.List<T> all(Component c, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	/**
	 * Clicks the button with this label (blanks around it aside), and waits until what it does
	 * has run or has opened a modal dialog.
	 */
	static void click(Container window, final String label) throws Exception {
		final Component button = button(window, label);
		if (button == null)
			throw new AssertionError("no button " + label);
		SwingUtilities.invokeLater(() -> {
			if (button instanceof AbstractButton)
				((AbstractButton) button).doClick();
			else
				for (ActionListener l : ((Button) button).getActionListeners())
					l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
		});
		onEdt(() -> {
		});
	}

	static Component button(Component c, String label) {
		if (c instanceof Button && ((Button) c).getLabel().trim().equals(label)
				|| c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = button(child, label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The item with this text in the window's menu bar, however deep. */
	static JMenuItem menuItem(JDialog window, String text) {
		java.util.List<MenuElement> open = new java.util.ArrayList<MenuElement>();
		open.add(window.getJMenuBar());
		for (int i = 0; i < open.size(); i++) {
			MenuElement element = open.get(i);
			if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText()))
				return (JMenuItem) element;
			open.addAll(java.util.Arrays.asList(element.getSubElements()));
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Closes a window with its X, without waiting. */
	static void close(final Window window) {
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
	}

	/** Picks the given rows of the window's list and clicks the button. */
	static void pick(Window window, String button, int... rows) throws Exception {
		java.awt.List list = find(window, java.awt.List.class);
		for (int row : rows)
			list.select(row);
		click(window, button);
	}

	interface Steps {
		void run() throws Exception;
	}

	/** Takes the user's steps in another thread and returns the message box they end on. */
	static String messageOf(final Steps steps) throws Exception {
		Thread user = new Thread(() -> {
			try {
				steps.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		user.start();
		String message = message();
		user.join();
		return message;
	}

	/** Waits for a message box, closes it and returns its text. */
	static String message() throws Exception {
		return answer(JOptionPane.OK_OPTION);
	}

	/** Waits for a message box, answers it with the value and returns its text. */
	static String answer(final Object value) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				final JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane != null) {
					onEdt(() -> pane.setValue(value));
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	/** Waits for the chooser to show, then picks the file. */
	static void choose(final JFileChooser chooser, final File file) throws Exception {
		for (int i = 0; i < 400 && !chooser.isShowing(); i++)
			Thread.sleep(50);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static File write(File folder, String name, String text) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}
}
