/*
 * Runs the File menu jobs through MainFrame: opening, saving, exporting, writing differences,
 * filling missing values, alternative names and the data editor. open and withFile are shared with
 * the other menu tests: they run the action on the event thread, answer its dialogs and chooser
 * from this thread, then wait for the action to end. DATA holds a comma decimal 1,8 and a missing
 * weight ? in row B, and colour is categorical.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The File menu's jobs, run through MainFrame as a user runs them.
 */
public class FileMenuTest extends MainFrameFixture {
	static final String DATA = "Name height weight colour\nA 1.5 60 red\nB 1,8 ? blue\nC 2 80 green\n";

	/** File > Open data file, answering the header question with the first or second choice. */
	static void open(MainFrame frame, File file, final boolean header) throws Exception {
		FutureTask<Object> task = Gui.later(frame::openData);
		final ChoiceDialog choice = Gui.window(ChoiceDialog.class);
		Gui.onEdt(() -> {
			// The header choice is set and accepted on the event thread before the chooser shows.
			choice.secondChoice.setState(!header);
			choice.accept(null);
		});
		Gui.choose(frame.chooser, file);
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void opensDataWithHeader() throws Exception {
		openData(DATA);
		// Name is taken as the row key, so three attributes remain and height is column 0; 1,8
		// reads as 1.8 and ? reads as NaN.
		assertEquals(3, data.getRowCount());
		assertEquals(3, data.getColumnCount());
		assertEquals("height", data.getColumnLabel(0));
		assertEquals(1.8, data.getValue(1, 0), 1e-9);
		assertTrue(Double.isNaN(data.getValue(1, 1)));
		assertEquals("blue", data.getDisplayValue(1, 2));
	}

	@Test(timeout = 60000)
	public void opensDataWithoutHeader() throws Exception {
		// Without a header the first field is still the key, so "A 1 2" gives two attributes.
		open(frame, Gui.write(folder.getRoot(), "b.dat", "A 1 2\nB 3 4\n"), false);
		assertEquals(2, data.getRowCount());
		assertEquals(2, data.getColumnCount());
		assertEquals(4, data.getValue(1, 1), 1e-9);
	}

	@Test(timeout = 60000)
	public void emptyLinesBeforeTheHeaderAreSkippedAndABlankLineEndsTheData() throws Exception {
		// The two leading empty lines are skipped, and the line holding a blank and a tab ends the
		// data, so C is never read.
		openData("\n\nId x\nA 1\nB 2\n \t\nC 3\n");
		assertEquals("x", data.getColumnLabel(0));
		assertEquals(2, data.getRowCount());
		assertEquals("B", data.getRowKey(1));
	}

	@Test(timeout = 60000)
	public void rowOfWrongLengthNamesItsLine() throws Exception {
		final File file = Gui.write(folder.getRoot(), "c.dat", "A 1 2\nB 3\n");
		assertEquals("Incorrect format file at line: 2.", Gui.messageOf(() -> open(frame, file, false)));
		assertEquals(0, data.getRowCount());
	}

	/** Runs a menu action that asks for one file, and picks the given one. */
	static void withFile(MainFrame frame, Runnable action, File file) throws Exception {
		FutureTask<Object> task = Gui.later(action);
		Gui.choose(frame.chooser, file);
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void savedDataOpensAgain() throws Exception {
		openData(DATA);
		File saved = new File(folder.getRoot(), "saved.dat");
		withFile(frame, frame::saveData, saved);
		// Each field is followed by a blank, the last one included; 1,8 is written as 1.8 and ? is
		// kept.
		assertEquals("Name height weight colour \nA 1.5 60 red \nB 1.8 ? blue \nC 2 80 green \n",
				Gui.read(saved));
		DataTable again = new DataTable();
		open(new MainFrame(again), saved, true);
		assertEquals(3, again.getRowCount());
		assertEquals(1.8, again.getValue(1, 0), 1e-9);
	}

	@Test(timeout = 60000)
	public void exportKeepsFirstObjectOfEachKey() throws Exception {
		openData("Id x y\nA 1 u\nA 2 v\nB 3 w\nA 4 z\n");
		File exported = new File(folder.getRoot(), "e.dat");
		withFile(frame, frame::exportData, exported);
		// Only the second A of the run A, A is dropped, while the A after B stays, so a repeated
		// key is dropped only when it directly follows its match.
		assertEquals("Id x y \nA 1 u \nB 3 w \nA 4 z \n", Gui.read(exported));
	}

	@Test(timeout = 60000)
	public void differencesInBothOrders() throws Exception {
		openData("Id x\nA 1\nA 3.5\nA 4\nB 9\n");
		// A's values 1, 3.5 and 4 give 3.5-1=2.5 and 4-3.5=0.5, labelled with the later and then
		// the earlier row within A. Descending order flips the signs and the label order, and B,
		// with one row, writes nothing.
		assertEquals("Id x \nA-1-0 2.5 \nA-2-1 0.5 \n", differences(true));
		assertEquals("Id x \nA-0-1 -2.5 \nA-1-2 -0.5 \n", differences(false));
	}

	String differences(final boolean ascending) throws Exception {
		FutureTask<Object> task = Gui.later(frame::writeDifferences);
		final ChoiceDialog order = Gui.window(ChoiceDialog.class);
		Gui.onEdt(() -> {
			order.secondChoice.setState(!ascending);
			order.accept(null);
		});
		File file = new File(folder.getRoot(), "diff" + ascending + ".dat");
		Gui.choose(frame.chooser, file);
		Gui.finish(task);
		return Gui.read(file);
	}

	@Test(timeout = 60000)
	public void differencesRefuseCategoricalAttributes() throws Exception {
		openData(DATA);
		FutureTask<Object> task = Gui.later(frame::writeDifferences);
		// colour is categorical, so the message comes before any chooser and no file is asked for.
		assertEquals("All attributes must be numerical.", Gui.message());
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void missingValueBecomesColumnMean() throws Exception {
		openData(DATA);
		Gui.finish(Gui.later(frame::fillMissingValues));
		// B's missing weight becomes the mean of 60 and 80, which is 70; height stays 1.8.
		assertEquals(70, data.getValue(1, 1), 1e-9);
		assertEquals(1.8, data.getValue(1, 0), 1e-9);
	}

	@Test(timeout = 60000)
	public void alternativeNamesLoadAndSaveTheSame() throws Exception {
		openData(DATA);
		// One line per renamed attribute, its name and then the alternative; the file is read in
		// and written back unchanged.
		String names = "height size\ncolour hue\n";
		withFile(frame, frame::loadAlternativeNames, Gui.write(folder.getRoot(), "names.txt", names));
		File saved = new File(folder.getRoot(), "saved.txt");
		withFile(frame, frame::saveAlternativeNames, saved);
		assertEquals(names, Gui.read(saved));
	}

	@Test(timeout = 60000)
	public void editorShowsAndStoresNumbers() throws Exception {
		openData(DATA);
		FutureTask<Object> task = Gui.later(frame::editData);
		final DataEditDialog editor = Gui.window(DataEditDialog.class);
		final JTable table = Gui.find(editor, JTable.class);
		// Column 0 of the editor holds the key, so attribute j sits at column j+1 and is shown as
		// text.
		assertEquals("1.8", table.getValueAt(1, 1));
		assertEquals("?", table.getValueAt(1, 2));
		Gui.onEdt(() -> table.setValueAt("1,7", 1, 1));
		assertEquals(1.7, data.getValue(1, 0), 1e-9);
		Gui.onEdt(() -> table.setValueAt("-", 2, 1));
		assertEquals("-", data.getDisplayValue(2, 0));
		Gui.onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void attributesFromAnotherFileReachObjectsAddedInTheEditor() throws Exception {
		openData("Id x\nA 1\n");
		File other = Gui.write(folder.getRoot(), "o.dat", "Id c\nA u\nB v\nZ w\n");
		FutureTask<Object> task = Gui.later(frame::editData);
		final DataEditDialog editor = Gui.window(DataEditDialog.class);
		final JTable table = Gui.find(editor, JTable.class);
		Gui.onEdt(() -> {
			// A value is typed in the new row 1 and then its key B, which adds a second object.
			table.setValueAt("2", 1, 1);
			table.setValueAt("B", 1, 0);
		});
		assertEquals(2, data.getRowCount());
		final JMenuItem item = Gui.menuItem(editor, "Add attributes from another file");
		// The menu item opens the chooser, so it is clicked later on the event thread while this
		// thread answers.
		Gui.later(item::doClick);
		Gui.choose(frame.chooser, other);
		Gui.pick(Gui.window(AttributeSelectDialog.class), "Select", 0);
		// Attribute c of the other file reaches A as u and the added B as v.
		assertEquals("u", data.getDisplayValue(0, 1));
		assertEquals("v", data.getDisplayValue(1, 1));
		Gui.onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
		Gui.finish(task);
	}
}
