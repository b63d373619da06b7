/*
 * Drives the Classes and Rules menus of MainFrame over rows A, B and C, which setUp opens from
 * FileMenuTest.DATA, so row 0 is A, row 1 is B and row 2 is C. File jobs go through load or
 * FileMenuTest.withFile, which run the action on the event thread and answer its chooser. Refused
 * files go through loadMessage, so the steps run in a second thread while this one reads and
 * closes the message box. Editors run through Gui.later, and the OptionDialog hub is fetched again
 * after every sub-dialog.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Choice;
import java.awt.TextField;
import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;

/**
 * The Classes and Rules menus' jobs, run through MainFrame as a user runs them.
 */
public class ClassesRulesTest extends MainFrameFixture {
	/**
	 * Two classes: x holds A and C, y holds B. The round trip expects exactly these characters
	 * back, blanks and the last newline included.
	 */
	static final String PARTITION = "((|x|(A C ))\n(|y|(B ))\n)";
	/**
	 * Two rules, each a class-name line and then a condition line: an interval on height and a
	 * value set on colour.
	 */
	static final String RULES = "tall\nheight[1.6,3]\nred\ncolour{red}\n";


	@Before
	public void setUp() throws Exception {
		openData(FileMenuTest.DATA);
	}

	void load(Runnable action, String text) throws Exception {
		FileMenuTest.withFile(frame, action, Gui.write(folder.getRoot(), "in.txt", text));
	}

	/** Loads a file from another thread and returns the message it gives. */
	String loadMessage(final Runnable action, String text) throws Exception {
		final File file = Gui.write(folder.getRoot(), "bad.txt", text);
		return Gui.messageOf(() -> FileMenuTest.withFile(frame, action, file));
	}

	@Test(timeout = 60000)
	public void partitionLoadsAndSavesTheSame() throws Exception {
		// After loading, C (row 2) is in class x and B (row 1) is in class index 1, that is y.
		load(frame::loadPartition, PARTITION);
		assertEquals(2, data.getGroupCount());
		assertEquals("x", data.getRowGroupName(2));
		assertEquals(1, data.getRowGroup(1));
		File saved = new File(folder.getRoot(), "saved.txt");
		FileMenuTest.withFile(frame, frame::savePartition, saved);
		assertEquals(PARTITION, Gui.read(saved));
		// The same classes, split over lines and without the blank before ')', load alike.
		load(frame::loadPartition, "((|x|(A\nC ))\n(|y|(B))\n)");
		assertEquals("x", data.getRowGroupName(2));
	}

	@Test(timeout = 60000)
	public void partitionErrorsAreTold() throws Exception {
		assertEquals("Object \"D\" read from the file doesn't exist in the actual database.",
				loadMessage(frame::loadPartition, "((|x|(A D ))\n)"));
		assertEquals(0, data.getGroupCount());
		// Leaving B out, or giving no classes at all, is refused, and a refused file leaves no
		// classes behind.
		assertEquals("In this partition exist objects without class.",
				loadMessage(frame::loadPartition, "((|x|(A C ))\n)"));
		assertEquals("In this partition exist objects without class.", loadMessage(frame::loadPartition, ""));
	}

	@Test(timeout = 60000)
	public void rulesLoadAndSaveTheSame() throws Exception {
		load(frame::loadRules, RULES);
		assertEquals(2, frame.rules.size());
		File saved = new File(folder.getRoot(), "saved.txt");
		FileMenuTest.withFile(frame, frame::saveRules, saved);
		assertEquals(RULES, Gui.read(saved));
		// New data with one attribute named order; a rule on it loads with firstError giving the
		// empty string.
		openData("Id order\nA 1\n");
		load(frame::loadRules, "big\norder[0,2]\n");
		assertEquals("", frame.rules.firstError());
	}

	@Test(timeout = 60000)
	public void malformedRulesAreTold() throws Exception {
		assertEquals("  ',' expected: \" height1.6]\"", loadMessage(frame::loadRules, "tall\nheight1.6]\n"));
		assertEquals("Incorrect format file at line 3.",
				loadMessage(frame::loadRules, "tall\nheight[1.6,3]\nnot one\ncolour{red}\n"));
	}

	@Test(timeout = 60000)
	public void classesEditorButtonsChangeTheClasses() throws Exception {
		FutureTask<Object> task = Gui.later(frame::editClasses);

		Gui.click(Gui.window(OptionDialog.class), "Classes from attribute");
		// Classes from attribute 2 (colour) give one class per colour, three here: B lands in the
		// class named blue and C (green) in class 2.
		Gui.pick(Gui.window(AttributeSelectDialog.class), "Select", 2);
		OptionDialog hub = Gui.window(OptionDialog.class);
		assertEquals(3, data.getGroupCount());
		assertEquals("blue", data.getRowGroupName(1));
		assertEquals(2, data.getRowGroup(2));

		Gui.click(hub, "Rename class");
		// Class 0, which holds A, is renamed to crimson.
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 0);
		NameInputDialog name = Gui.window(NameInputDialog.class);
		final TextField field = Gui.find(name, TextField.class);
		Gui.onEdt(() -> field.setText("crimson"));
		Gui.click(name, "Accept");
		hub = Gui.window(OptionDialog.class);
		assertEquals("crimson", data.getGroupName(0));
		assertEquals("crimson", data.getRowGroupName(0));

		Gui.click(hub, "Move objects");
		// Moves object 0 of class 1, which is B, into class 0, as the asserts on row 1 show.
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 1);
		Gui.pick(Gui.window(ObjectSelectionDialog.class), "Select", 0);
		Gui.pick(Gui.window(SelectionDialog.class), "Select", 0);
		hub = Gui.window(OptionDialog.class);
		assertEquals("crimson", data.getRowGroupName(1));
		assertEquals(0, data.getRowGroup(1));

		Gui.click(hub, "Delete classes");
		// Deleting class 0 (crimson) leaves A without a class (-1) and shifts C's green class from
		// index 2 to 1.
		Gui.pick(Gui.window(DeleteClassesDialog.class), "Delete", 0);
		Gui.answer("YES");
		Gui.click(Gui.window(DeleteClassesDialog.class), "Exit");
		hub = Gui.window(OptionDialog.class);
		assertEquals(2, data.getGroupCount());
		assertEquals(1, data.getRowGroup(2));
		assertEquals(-1, data.getRowGroup(0));
		Gui.close(hub);
		Gui.finish(task);
	}

	/** New rule: the class name, then one attribute condition picked with the dialogs. */
	static void newRule(OptionDialog hub, String className, int attribute, String low, String high,
			String value) throws Exception {
		Gui.click(hub, "New rule");
		ConditionDialog condition = Gui.window(ConditionDialog.class);
		// The second text field of the condition dialog takes the class name.
		final TextField classField = Gui.all(condition, TextField.class).get(1);
		Gui.onEdt(() -> classField.setText(className));
		Gui.click(condition, "Attribute Condition");
		Gui.pick(Gui.window(AttributeSelectDialog.class), "Select", attribute);
		// A null value means an interval answered with low and high bounds; otherwise the value is
		// picked from the dialog's Choice.
		if (value == null) {
			IntervalDialog interval = Gui.window(IntervalDialog.class);
			final List<TextField> bounds = Gui.all(interval, TextField.class);
			Gui.onEdt(() -> {
				bounds.get(0).setText(low);
				bounds.get(1).setText(high);
			});
			Gui.click(interval, "Accept");
		} else {
			AttributeValueDialog values = Gui.window(AttributeValueDialog.class);
			final Choice choice = Gui.find(values, Choice.class);
			Gui.onEdt(() -> choice.select(value));
			Gui.click(values, "Accept");
		}
		Gui.click(condition, "Accept");
	}

	@Test(timeout = 60000)
	public void newRuleOnAnAttributeNamedLikeAnOperator() throws Exception {
		openData("Id order\nA 1\n");
		FutureTask<Object> task = Gui.later(frame::editRules);
		newRule(Gui.window(OptionDialog.class), "big", 0, "0", "2", null);
		assertEquals("order[0,2]", frame.rules.getCondition(0));
		Gui.close(Gui.window(OptionDialog.class));
		Gui.finish(task);
	}

	@Test(timeout = 60000)
	public void rulesEditorButtonsChangeAndApplyTheRules() throws Exception {
		FutureTask<Object> task = Gui.later(frame::editRules);

		// The low bound is typed as 1,6 and is stored as 1.6 in the condition.
		newRule(Gui.window(OptionDialog.class), "tall", 0, "1,6", "3", null);
		newRule(Gui.window(OptionDialog.class), "red", 2, null, null, "red");
		OptionDialog hub = Gui.window(OptionDialog.class);
		assertEquals("height[1.6,3]", frame.rules.getCondition(0));
		assertEquals("colour{red}", frame.rules.getCondition(1));

		// Applying the rules gives A (height 1.5, red) the class red, and gives B (1.8) and C (2)
		// the class tall, since both lie in [1.6,3].
		Gui.click(hub, "Apply rules");
		hub = Gui.window(OptionDialog.class);
		assertEquals("red", data.getRowGroupName(0));
		assertEquals("tall", data.getRowGroupName(1));
		assertEquals("tall", data.getRowGroupName(2));
		assertEquals(2, data.getGroupCount());

		Gui.click(hub, "Modify rule");
		Gui.pick(Gui.window(RuleSelectionDialog.class), "Select", 0);
		ConditionDialog condition = Gui.window(ConditionDialog.class);
		final TextField classField = Gui.all(condition, TextField.class).get(1);
		Gui.onEdt(() -> classField.setText("high"));
		Gui.click(condition, "Accept");
		hub = Gui.window(OptionDialog.class);
		assertEquals("high", frame.rules.getClassName(0));

		Gui.click(hub, "Delete rules");
		Gui.pick(Gui.window(DeleteRulesDialog.class), "Delete", 1);
		Gui.answer("YES");
		Gui.click(Gui.window(DeleteRulesDialog.class), "Exit");
		hub = Gui.window(OptionDialog.class);
		assertEquals(1, frame.rules.size());
		Gui.close(hub);
		Gui.finish(task);
	}
}
