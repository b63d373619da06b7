/*
 * Builds a two-level hierarchical clustering of the table's rows, draws it as a dendrogram in a
 * LaTeX picture, then runs latex on the written file, all on its own thread. renderPlot clusters
 * each group's rows separately, then clusters the rows of group -1 together with one average row
 * per group. It puts all merges into one list sorted by height and hands it to placeNode.
 * placeNode walks that list recursively, giving each leaf the next x slot and each merge the
 * midpoint of its children, and calls drawNode for each completed merge. Progress goes to the
 * shared monitor, and any failure leaves its text in errorMessage.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class DendrogramRenderer
    extends Thread {
  /**
   * Picture size, portrait or landscape by the separator setting; merge heights are scaled into
   * the range -height to 0.
   */
  private double width,  height;
  private DataTable data;
  private ProgressMonitor progress;
  private Setting settings;
  private ConditionList rules;
  private AgglomerativeClustering builder;
  private EPICStream graphics;
  private String errorMessage = null;
  /**
   * Highest threshold among the drawn merges; drawNode divides by it so this merge reaches the top
   * of the axis.
   */
  private double maxHeight;
  /**
   * x of the most recently placed leaf; placeNode adds step before each new leaf.
   */
  private double offset;
  /**
   * Reused: first each group's merges while clustering, then the top-level merges, and finally the
   * displayCount lowest merges in ascending order, which isLinkedTo scans.
   */
  private Rule[] nodes;
  private double step;
  private Vector leafItems;
  private int clusterCount;
  /**
   * Per group, in group order, the merges from clustering that group alone; the last entry joins
   * the whole group.
   */
  private Vector nodeGroups;
  /**
   * One less than the row count, but at least 1, so it is never zero as a divisor or progress
   * scale.
   */
  private int displayCount;
  /**
   * Every merge sorted by ascending threshold; placeNode removes each one once it is drawn.
   */
  private Vector orderedNodes;

  public DendrogramRenderer(DataTable data, ProgressMonitor progress,
                            Setting settings, ConditionList rules) {
    this.data = data;
    this.data.trimCapacity();
    this.progress = progress;
    this.settings = settings;
    this.rules = rules;
    if (settings.getSeparator() == 'V') {
      width = 525;
      height = 700;
    }
    else {
      width = 750;
      height = 450;
    }
    if (data.getRowCount() == 1) {
      displayCount = 1;
    }
    else {
      displayCount = data.getRowCount() - 1;
    }
    // Eight units per merge cover three per group merge, one per drawn merge and up to six in
    // total for latex output lines.
    progress.setMaximum(displayCount * 8);
    progress.setProgress(0);
  }

  public final Rule[] getNodes() {
    return nodes;
  }

  public final void run() {
    renderPlot();
  }

  public final String getErrorMessage() {
    return errorMessage;
  }

  public final int getDisplayCount() {
    return displayCount;
  }

  private void renderPlot() {
    try {
      data.assignGroups(rules, progress);
      data.updateGroupCounts();
      builder = new AgglomerativeClustering(data);
      data.updateRowIds();
      data.updateGroupCounts();
      data.removeSmallGroups();

      clusterCount = data.getGroupCount();
      // Division binds first: width 750 with 4 merges gives 750/4 - 1 = 186.5.
      step = width / displayCount - 1;

      nodeGroups = new Vector(data.getGroupCount(), 0);
      leafItems = new Vector(data.getGroupCount(), 0);
      data.relinkRowGroups();

      // Create a row for every group:
      for (int i = 0; i < clusterCount; i++) {
        ValueList average = data.createGroupAverageRow(i);
        leafItems.add(average);
      }

      int divider = 0;
      int steps = 0;

      for (int i = 0; i < clusterCount; i++) {
        DataTable sub = data.filterByGroup(i);
        // A group of n rows yields n-1 merges, filled in order until one cluster remains.
        nodes = new Rule[sub.getRowCount() - 1];
        builder = new AgglomerativeClustering(sub);
        builder.runClustering(progress, settings.getSize());
        Rule r;
        int index = 0;
        while (builder.clusterCount() > 1) {
          r = builder.nextMergeWeighted();
          nodes[index] = r;
          progress.setProgress(progress.getProgress() + 3);
          index++;
        }
        // The final merge joins the whole group, so it carries the group index and drawNode prints
        // the group name there.
        nodes[index - 1].setLabel(i);
        builder.clear();
        nodeGroups.add(nodes);
      }
      DataTable root = data.filterByGroup( -1);
      ValueList item;
      int clusterIndex;
      for (int i = 0; i < leafItems.size(); i++) {
        item = (ValueList) leafItems.get(i);
        nodes = (Rule[]) nodeGroups.get(i);
        clusterIndex = nodes.length - 1;
        // The average row takes the id of its group's root merge, so top-level merges use the same
        // id and placeNode can pass from them into the group's subtree.
        item.setId(nodes[clusterIndex].getIndex());
        root.addRow(item);
      }
      builder = new AgglomerativeClustering(root);
      Rule rule;
      for (int i = 0; i < leafItems.size(); i++) {
        nodes = (Rule[]) nodeGroups.get(i);
        clusterIndex = nodes.length - 1;
        rule = nodes[clusterIndex];
        // The average rows were appended last, so root.getRowCount() - leafItems.size() + i is
        // group i's row; with 10 rows and 3 groups, group 0 sits at index 7.
        builder.setClusterThreshold(rule.getThreshold(), root.getRowCount() -
                                leafItems.size() + i);
        builder.setClusterFactor(rule.getDepth(), root.getRowCount() -
                                leafItems.size() + i);
      }
      builder.runClustering(progress, settings.getSize());
      nodes = new Rule[root.getRowCount() - 1];
      int z = 0;
      while (builder.clusterCount() > 1) {
        nodes[z] = builder.nextMergeWeighted();
        z++;
      }
      builder.clear();
      orderedNodes = new Vector(displayCount, 0);
      int length = z;
      for (int i = 0; i < length; i++) {
        orderedNodes.add(nodes[i]);
      }
      for (int i = 0; i < clusterCount; i++) {
        nodes = (Rule[]) nodeGroups.get(i);
        int l = nodes.length;
        for (int j = 0; j < l; j++) {
          orderedNodes.add(nodes[j]);
        }
      }
      sortNodes();
      nodes = new Rule[displayCount];
      int i;
      for (i = 0; i < displayCount; i++) {
        nodes[i] = (Rule) orderedNodes.get(i);
        // Ranks count down from the top: the highest merge gets 0, the lowest displayCount - 1.
        nodes[i].setRank(displayCount - i - 1);
      }
      TextFileWriter texFile = new TextFileWriter(settings.getName());
      graphics = new EPICStream(texFile);
      offset = 5;
      // The loop left i at displayCount, so this is the highest drawn merge.
      maxHeight = nodes[i - 1].getThreshold();
      graphics.writeDocumentHeader(settings.getSeparator(), false);
      graphics.beginFigure(settings.getTitle());
      graphics.beginPictureScaled(width, height + 40, 3 * 5, -2 * 10);
      graphics.beginOffsetPictureScaled(width, height, 10 * 5, height);
      // The axis puts height 0 at y = -height and maxHeight at y = 0, the same mapping drawNode
      // uses.
      graphics.putText(-11, -height, "0");
      String s = formatNumber(maxHeight / 2, 2);
      // Moving left by five units per character keeps the label clear of the axis.
      graphics.putText( -5 - (s.length() * 5), -height / 2, s);
      s = formatNumber(maxHeight, 2);
      graphics.putText( -5 - (s.length() * 5), 0, s);
      texFile.writeLine("\\allinethickness{2pt}");
      graphics.drawLine(-4, 0, -4, -height);
      graphics.drawLine(-4, 0, 0, 0);
      graphics.drawLine(-4, -height, 0, -height);
      graphics.drawLine(-4, -height / 2, 0, -height / 2);
      texFile.writeLine("\\allinethickness{1pt}");
      graphics.writeRaw("\\tiny");
      // Layout starts from the first id of the lowest merge, with the first leaf at x = 5 and base
      // height 0.
      placeNode(nodes[0].getIndex(), -1, offset, 0.0);
      graphics.endPictureGroup();
      graphics.endPicture();
      graphics.endFigure();
      graphics.endDocument();
      texFile.close();
      Runtime runtime = Runtime.getRuntime();
      // Nonstop mode keeps latex from waiting for console input; settings.getValue() is both its
      // output and include directory.
      Process process = runtime.
          exec(new String[] {"latex", "-interaction=nonstopmode",
               "--output-directory=" + settings.getValue(),
               "-include-directory=" + settings.getValue(), settings.getName()});
      BufferedReader bin = new BufferedReader(new InputStreamReader(process.
          getInputStream()));
      String line;
      while ( (line = bin.readLine()) != null) {
        // Each output line adds one unit, capped at six per merge.
        if (progress.getProgress() < displayCount * 6) {
          progress.setProgress(progress.getProgress() + 1);
        }
        System.out.println(line);
        // Thrown here so the generic handler below stores this text in errorMessage.
        if (line.startsWith("! TeX capacity exceeded")) {
          throw new Exception("    Latex capacity exceeded.");
        }
      }
      bin.close();
      progress.finish();
    }
    catch (OutOfMemoryError error) {
      errorMessage =
          "The operation \"Clustering\" cannot continue because it is out of memory.";
      progress.abort();
    }
    catch (IOException e) {
      errorMessage = "Error occured while the program was writing the file " +
          settings.getName() + ".";
      progress.abort();
    }
    catch (Exception e) {
      if (e.getMessage() == null || e.getMessage().length() == 0) {
        errorMessage =
            "Error occured while the program was executing the external program called Latex.";
      }
      else {
        errorMessage = e.getMessage();
      }
      progress.abort();
    }
  }

  /**
   * Finds the first merge after pos containing index and records left as x and right as base
   * height on the matching side. Once both sides are set, it draws the merge, removes it and
   * continues with the merged cluster at its children's midpoint and its threshold height. If the
   * other side is still open, that child is laid out first, as a new leaf when no earlier merge
   * contains it.
   */
  private void placeNode(int index, int pos, double left, double right) throws
      IOException {
    int size = orderedNodes.size();
    Rule rule = null;
    boolean flag = false;
    if (size == 0) {
      return;
    }
    // Setting i to size ends the scan at the first match; the first id fills minValue and weight,
    // the second fills maxValue and support.
    for (int i = pos + 1; i < size; i++) {
      rule = (Rule) orderedNodes.get(i);
      if (rule.getIndex() == index) {
        pos = i;
        i = size;
        rule.setMinValue(left);
        rule.setWeight(right);
        continue;
      }
      else if (rule.getOtherIndex() == index) {
        pos = i;
        i = size;
        rule.setMaxValue(left);
        rule.setSupport(right);
        flag = true;
      }
    }
    // A side counts as placed once its x is no longer NaN.
    if ( !Double.isNaN(rule.getMaxValue()) && !Double.isNaN(rule.getMinValue())) {
      drawNode(rule);
      orderedNodes.remove(pos);
      // The removal shifted later entries down one, so pos - 1 resumes at the same spot; the
      // merged cluster continues under the first id.
      placeNode(rule.getIndex(), pos - 1,
                (rule.getMinValue() + rule.getMaxValue()) / 2, rule.getThreshold());
      return;
    }
    // The left side was matched, so the right child (getOtherIndex) still needs a place.
    if (flag == false) {
      int start;
      // No earlier merge holds the right id, so it is a single row: it takes the next slot at base
      // height 0 and the merge is drawn at once.
      if ( (start = indexOfNode(rule.getOtherIndex(), pos)) == -1) {
        rule.setSupport(0);
        offset += step;
        rule.setMaxValue(offset);
        drawNode(rule);
        orderedNodes.remove(pos);
        placeNode(rule.getIndex(), pos - 1,
                  (rule.getMinValue() + rule.getMaxValue()) / 2, rule.getThreshold());
        return;
      }
      offset += step;
      // Starting at start - 1 makes the recursive scan include start itself.
      placeNode(rule.getOtherIndex(), start - 1, offset, 0.0);
    }
    else {
      int start;
      if ( (start = indexOfNode(rule.getIndex(), pos)) == -1) {
        rule.setWeight(0);
        offset += step;
        rule.setMinValue(offset);
        drawNode(rule);
        orderedNodes.remove(pos);
        placeNode(rule.getIndex(), pos - 1,
                  (rule.getMinValue() + rule.getMaxValue()) / 2, rule.getThreshold());
        return;
      }
      offset += step;
      placeNode(rule.getIndex(), start - 1, offset, 0.0);
      return;
    }
  }

  /**
   * Truncates rather than rounds to at most digits decimals by cutting Double.toString's text:
   * 3.14159 with 2 gives "3.14", 2.5 stays "2.5", 4.0 gives "4".
   */
  private String formatNumber(double value, int digits) {
    String s;
    if ( (int) value != value) {
      s = Double.toString(value);
      int count = -1;
      for (int i = 0; i < s.length(); i++) {
        if (count > -1) {
          count++;
          if (count == digits + 1) {
            return s.substring(0, i);
          }
        }
        if (s.charAt(i) == '.') {
          count++;
          if (digits == 0) {
            return s.substring(0, i);
          }
        }
      }
    }
    else {
      s = "" + (int) value;
    }
    return s;
  }

  private void drawNode(Rule rule) throws IOException {
    // With height 450, a threshold of half maxHeight lands at y = -225.
    double y2 = -height + rule.getThreshold() / maxHeight * height;
    graphics.drawLine(rule.getMinValue(),
                      -height + rule.getWeight() / maxHeight * height,
                      rule.
                      getMinValue(), y2);
    graphics.drawLine(rule.getMaxValue(),
                      -height + rule.getSupport() / maxHeight * height,
                      rule.
                      getMaxValue(), y2);
    graphics.drawLine(rule.getMinValue(), y2, rule.getMaxValue(), y2);
    if (displayCount < 40) {
      // A zero base height marks a single-row side; its key goes under the axis only where that
      // row first joins and only with fewer than 40 merges.
      if (rule.getSupport() == 0 && isLinkedTo(rule, rule.getOtherIndex())) {
        graphics.putStackedText(rule.getMaxValue(), -height,
                                data.getRowKey(rule.getOtherIndex()));
      }
      if (rule.getWeight() == 0 && isLinkedTo(rule, rule.getIndex())) {
        graphics.putStackedText(rule.getMinValue(), -height,
                                data.getRowKey(rule.getIndex()));
      }
    }

    // Only the highest merges, ranked below settings.getOffset(), get a label: C plus the rank, or
    // the group name.
    if (rule.getRank() < settings.getOffset()) {
      if (rule.getLabel() == -1) {
        graphics.putText( (rule.getMinValue() + rule.getMaxValue()) / 2 + 2,
                         y2 + 2, "C" + rule.getRank());
      }
      else {
        graphics.putText( (rule.getMinValue() + rule.getMaxValue()) / 2 + 2,
                         y2 + 2, data.getGroupName(rule.getLabel()));
      }
    }
    progress.setProgress(progress.getProgress() + 1);
  }

  /**
   * First position before pos whose merge holds index on either side, or -1.
   */
  private int indexOfNode(int index, int pos) {
    int found = -1;
    Rule rule;
    for (int i = 0; i < pos; i++) {
      rule = (Rule) orderedNodes.get(i);
      if (rule.getIndex() == index || rule.getOtherIndex() == index) {
        found = i;
        i = pos;
      }
    }
    return found;
  }

  /**
   * Selection sort by ascending threshold; the first of equal minima is moved to i, so equal
   * thresholds keep their order.
   */
  private void sortNodes() {
    Rule rule0, rule1;
    int id;
    int size = orderedNodes.size();
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        rule0 = (Rule) orderedNodes.get(j);
      }
      id = i;
      rule0 = (Rule) orderedNodes.get(id);
      double min = rule0.getThreshold();
      for (int j = i + 1; j < size; j++) {
        rule0 = (Rule) orderedNodes.get(j);
        if (rule0.getThreshold() < min) {
          id = j;
          min = rule0.getThreshold();
        }
      }
      Rule rule = (Rule) orderedNodes.get(id);
      orderedNodes.removeElementAt(id);
      orderedNodes.insertElementAt(rule, i);
    }
  }

  /**
   * True only if rule is the first merge in nodes, by ascending threshold, that contains index;
   * the scan stops at the first match.
   */
  private boolean isLinkedTo(Rule rule, int index) {
    boolean isLinked = false;
    for (int j = 0; j < displayCount; j++) {
      if (nodes[j].getIndex() == index || nodes[j].getOtherIndex() == index) {
        if (nodes[j].getIndex() == rule.getIndex() && nodes[j].getOtherIndex() ==
            rule.getOtherIndex()) {
          isLinked = true;
          j = displayCount;
          continue;
        }
        j = displayCount;
      }
    }
    return isLinked;
  }

}
