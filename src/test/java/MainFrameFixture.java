import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What each menu test starts from: a temporary folder and the main window over one DataTable.
 */
public abstract class MainFrameFixture {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	DataTable data = new DataTable();
	MainFrame frame = new MainFrame(data);

	/** Opens the text as a data file with a header line, through File > Open data file. */
	void openData(String text) throws Exception {
		FileMenuTest.open(frame, Gui.write(folder.getRoot(), "a.dat", text), true);
	}
}
