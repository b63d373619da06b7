import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File menu's jobs, run through MainFrame as a user runs them.
 */
public class FileMenuTest {
	static final String DATA = "Name height weight colour\nA 1.5 60 red\nB 1,8 ? blue\nC 2 80 green\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	DataTable data = new DataTable();
	MainFrame frame;

	@Before
	public void setUp() {
		frame = new MainFrame(data);
	}

	/** File > Open data file, answering the header question with the first or second choice. */
	static void open(MainFrame frame, File file, final boolean header) throws Exception {
		FutureTask<Object> task = Gui.later(frame::openData);
		final ChoiceDialog choice = Gui.window(ChoiceDialog.class);
		Gui.onEdt(() -> {
			choice.secondChoice.setState(!header);
			choice.accept(null);
		});
		Gui.choose(frame.chooser, file);
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void opensDataWithHeader() throws Exception {
		open(frame, Gui.write(folder.getRoot(), "a.dat", DATA), true);
		assertEquals(3, data.getRowCount());
		assertEquals(3, data.getColumnCount());
		assertEquals("height", data.getColumnLabel(0));
		assertEquals(1.8, data.getValue(1, 0), 1e-9);
		assertTrue(Double.isNaN(data.getValue(1, 1)));
		assertEquals("blue", data.getDisplayValue(1, 2));
	}

	@Test(timeout = 60000)
	public void opensDataWithoutHeader() throws Exception {
		open(frame, Gui.write(folder.getRoot(), "b.dat", "A 1 2\nB 3 4\n"), false);
		assertEquals(2, data.getRowCount());
		assertEquals(2, data.getColumnCount());
		assertEquals(4, data.getValue(1, 1), 1e-9);
	}

	@Test(timeout = 60000)
	public void rowOfWrongLengthNamesItsLine() throws Exception {
		final File file = Gui.write(folder.getRoot(), "c.dat", "A 1 2\nB 3\n");
		Thread user = new Thread(() -> {
			try {
				open(frame, file, false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		user.start();
		assertEquals("Incorrect format file at line: 2.", Gui.message());
		user.join();
		assertEquals(0, data.getRowCount());
	}

	@Test(timeout = 60000)
	public void editorShowsAndStoresNumbers() throws Exception {
		open(frame, Gui.write(folder.getRoot(), "a.dat", DATA), true);
		FutureTask<Object> task = Gui.later(frame::editData);
		final DataEditDialog editor = Gui.window(DataEditDialog.class);
		final JTable table = Gui.find(editor, JTable.class);
		assertEquals("1.8", table.getValueAt(1, 1));
		assertEquals("?", table.getValueAt(1, 2));
		Gui.onEdt(() -> table.setValueAt("1,7", 1, 1));
		assertEquals(1.7, data.getValue(1, 0), 1e-9);
		Gui.onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		Gui.finish(task);
	}
}
