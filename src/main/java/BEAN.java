/**
 * Entry point: creates an empty DataTable and shows the main window over it.
 */
public class BEAN {
  public static void main(String[] args) {
    DataTable dataTable = new DataTable();
    MainFrame mainFrame = new MainFrame(dataTable);
    mainFrame.setVisible(true);
  }
}
