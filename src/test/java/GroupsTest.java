/*
 * Runs the Groups menu through MainFrame over FileMenuTest.DATA: loading and saving a groups file,
 * refused files and the group editor's buttons. A groups line holds a name, two range values, then
 * attribute and value pairs. Each attribute in a group shows the group as its series name. Editor
 * steps are answered one dialog at a time, and the hub is fetched again after each.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The Groups menu's jobs, run through MainFrame as a user runs them.
 */
public class GroupsTest extends MainFrameFixture {
	static final String GROUPS = "body 0.0 10.0 height 1.0 weight 2.0 \n";


	@Before
	public void setUp() throws Exception {
		openData(FileMenuTest.DATA);
	}

	@Test(timeout = 60000)
	public void groupsLoadAndSaveTheSame() throws Exception {
		FileMenuTest.withFile(frame, frame::loadGroups, Gui.write(folder.getRoot(), "g.txt", GROUPS));
		assertEquals(1, data.getSeriesCount());
		// weight is column 1 and belongs to body.
		assertEquals("body", data.getColumnSeriesName(1));
		File saved = new File(folder.getRoot(), "saved.txt");
		FileMenuTest.withFile(frame, frame::saveGroups, saved);
		assertEquals(GROUPS, Gui.read(saved));
		// A second file takes the place of the first, and the attributes it leaves out leave the group.
		FileMenuTest.withFile(frame, frame::loadGroups, Gui.write(folder.getRoot(), "g2.txt", "body ? ? height 1\n"));
		FileMenuTest.withFile(frame, frame::saveGroups, saved);
		assertEquals("body ? ? height 1.0 \n", Gui.read(saved));
	}

	/** Loads a groups file from another thread and returns the message it gives. */
	String loadMessage(String groups) throws Exception {
		final File file = Gui.write(folder.getRoot(), "bad.txt", groups);
		return Gui.messageOf(() -> FileMenuTest.withFile(frame, frame::loadGroups, file));
	}

	@Test(timeout = 60000)
	public void unknownAttributeIsRefused() throws Exception {
		// depth is not an attribute of the data.
		assertEquals("This file is not equivalent with the actual database.", loadMessage("body ? ? depth 1\n"));
	}

	@Test(timeout = 60000)
	public void attributeWithoutValueIsTold() throws Exception {
		// weight is listed with ? in place of a value.
		assertEquals("The group body has attributes without values.",
				loadMessage("body ? ? height 1 weight ?\n"));
	}

	@Test(timeout = 60000)
	public void editorButtonsChangeTheGroups() throws Exception {
		FileMenuTest.withFile(frame, frame::loadGroups, Gui.write(folder.getRoot(), "g.txt", GROUPS));
		FutureTask<Object> task = Gui.later(frame::editGroups);

		OptionDialog hub = Gui.window(OptionDialog.class);
		Gui.click(hub, "Modify group");
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 0);
		RangeEditDialog range = Gui.window(RangeEditDialog.class);
		final java.util.List<JTextField> fields = Gui.all(range, JTextField.class);
		// The first field renames the group and the second sets its high value.
		Gui.onEdt(() -> {
			fields.get(0).setText("mass");
			fields.get(1).setText("1.5");
		});
		// The click runs in a second thread, so the message box it opens can be read and closed
		// here.
		assertEquals("\"Minimum value\" must be smaller than 1.0.", Gui.messageOf(() -> Gui.click(range, "OK")));
		// The corrected entry passes although the refused one already renamed the group.
		Gui.onEdt(() -> fields.get(1).setText("0.5"));
		Gui.click(range, "OK");
		hub = Gui.window(OptionDialog.class);
		assertEquals("mass", data.getColumnSeriesName(0));
		assertEquals(0.5, data.getSeries(0).getHighValue(), 1e-9);

		Gui.click(hub, "Attribute values");
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 0);
		AttributeEditDialog values = Gui.window(AttributeEditDialog.class);
		final JTable valueTable = Gui.find(values, JTable.class);
		// A 3 in row 0, column 1 becomes the weight of height, attribute 0.
		Gui.onEdt(() -> valueTable.setValueAt("3", 0, 1));
		Gui.click(values, "Accept");
		hub = Gui.window(OptionDialog.class);
		assertEquals(3, data.getColumnWeight(0), 1e-9);

		Gui.click(hub, "Remove attributes");
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 0);
		// Removing value row 1, weight, from group 0 leaves weight in no group and height still in
		// mass.
		Gui.pick(Gui.window(ValueSelectDialog.class), "Select", 1);
		hub = Gui.window(OptionDialog.class);
		assertEquals("", data.getColumnSeriesName(1));
		assertEquals("mass", data.getColumnSeriesName(0));

		Gui.click(hub, "Alternative names");
		AlternativeNamesDialog names = Gui.window(AlternativeNamesDialog.class);
		final JTable nameTable = Gui.find(names, JTable.class);
		// size in row 0 becomes the alternative name of attribute 0.
		Gui.onEdt(() -> nameTable.setValueAt("size", 0, 1));
		Gui.click(names, "Accept");
		hub = Gui.window(OptionDialog.class);
		assertEquals("size", data.getAlternativeName(0));

		Gui.click(hub, "Delete groups");
		// Deleting the only group, once confirmed, clears its name from height.
		Gui.pick(Gui.window(DeleteGroupsDialog.class), "Delete", 0);
		Gui.answer("YES");
		hub = Gui.window(OptionDialog.class);
		assertEquals(0, data.getSeriesCount());
		assertEquals("", data.getColumnSeriesName(0));
		Gui.close(hub);
		Gui.finish(task);
	}
}
