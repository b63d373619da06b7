/*
 * Builds LaTeX source for EPIC/EEPIC pictures and passes it to a TextFileWriter, either as whole
 * lines or as pieces of a line. A caller first writes a book or article header, which also opens
 * the document. Then it opens a figure and a picture, draws text, boxes, lines and circles inside
 * it, closes them, and finally ends the document. Each direct drawing call writes to the output at
 * once, while its buffer* form appends to a StringBuffer that reaches the output only when
 * flushBuffer is called. The dash tables and that buffer are the shared state.
 */
import java.io.IOException;

/**
 * Generates a LaTeX document with EPIC/EEPIC picture commands and writes it to an output.
 */

public final class EPICStream
{
	/**
	 * Set once in the constructor. The buffer* methods never use it; flushBuffer hands it the
	 * buffered text.
	 */
	private TextFileWriter output;
	/**
	 * Dash tables indexed by dash_style: the offset, dash length and gap for each of the styles 0
	 * to 3. A style outside that range makes the array access throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] dashOffsets = new int[4];
	private int[] dashLengths = new int[4];
	private int[] dashGaps = new int[4];
	/**
	 * Holds the output of the buffer* methods and appendBuffer until flushBuffer. 4000 is only the
	 * starting capacity, and the buffer grows past it.
	 */
	private StringBuffer buffer = new StringBuffer(4000);

	/**
	 * Create a new EPICStream.
	 * @param writer the output to write to.
	 */
	public EPICStream(TextFileWriter writer)
	{

		// Style 0 gives \dashline[0]{3}. A gap of 0 means the optional gap argument is left out.
		dashOffsets[0] = 0;
		dashLengths[0] = 3;
		dashGaps[0] = 0;

		dashOffsets[1] = 0;
		dashLengths[1] = 9;
		dashGaps[1] = 0;

		// Style 2 is the only style with a nonzero offset, written as \dashline[80]{6}.
		dashOffsets[2] = 80;
		dashLengths[2] = 6;
		dashGaps[2] = 0;

		// Style 3 is the only style with a nonzero gap, so only it gets the trailing [2] argument.
		dashOffsets[3] = 0;
		dashLengths[3] = 9;
		dashGaps[3] = 2;

		output = writer;
	}

	
	/**
	 * Start writing a LaTeX document
	 */
	public final void writeDocumentHeader(char paper_size, boolean color) throws IOException
	{	if(color)
			output.writeLine("\\documentstyle[epic,eepic,12pt,colordvi]{book}");
		else
			output.writeLine("\\documentstyle[epic,eepic,12pt]{book}");
		output.writeLine("\\pagestyle{empty} ");
		// A paper_size of 'H' gives a text block 24cm wide and 18cm tall. Any other character
		// gives the 18cm by 24cm portrait block.
		if (paper_size == 'H')
			output.writeLine("\\textheight 18.0cm \\textwidth 24.00cm");
		else
			output.writeLine("\\textheight 24.0cm \\textwidth 18.00cm");
		output.writeLine("\\hoffset -2.5cm \\voffset -4.5cm");
		// writePreamble emits \begin{document}, so this header has to be the first thing written
		// to the output.
		writePreamble();
	}

	/**
	 * Uses the same paper_size choice as writeDocumentHeader, but with the article class, plain
	 * page style and a smaller vertical shift. It never adds colordvi, so the colour commands that
	 * coloredLine writes are not loaded by this header.
	 */
	public final void writeArticleHeader(char paper_size) throws IOException
	{
		output.writeLine("\\documentstyle[epic,eepic,12pt]{article}");
		output.writeLine("\\pagestyle{plain} ");
		if (paper_size == 'H')
			output.writeLine("\\textheight 18.0cm \\textwidth 24.00cm");
		else
			output.writeLine("\\textheight 24.0cm \\textwidth 18.00cm");
		output.writeLine("\\hoffset -2.5cm \\voffset -2.5cm");
		writePreamble();
	}
	/**
	 * Write a string
	 * @param x leftmost coordinate
	 * @param y baseline coordinate
	 * @param s the string
	 */
	public final void putText(double x, double y, String s)
		throws IOException
	{
		// The coordinates are cast to int, which truncates toward zero: (12.9, -3.7) becomes (12,
		// -3). The text is always set in bold.
		putBoldText( (int) x, (int) y, s);
	}

	public final void putBoldText(int x, int y, String s)
		throws IOException
	{
		char t;
		int i;

		int num_conts = s.length();

		// The inner brace group limits \bf to this text; the closing braces come from the final
		// writeLine.
		output.write("\\put(" + x + "," + y + "){{" + "\\bf ");
		for (i = 0; i < num_conts; i++)
		{
			t = s.charAt(i);
			// Characters from '.' up to '[' are copied as they are; these include digits, capitals
			// and marks such as '/', ':', '=' and '@'. Everything else, including lowercase
			// letters and space, goes through the switch.
			if (t <= '['&&t > '-')
			{
				output.write(t+"");
			}
			else
			{
				switch (t)
				{
					case '~':
						output.write("\\textasciitilde{}");
						break;
					case '^':
						output.write("\\textasciicircum{}");
						break;
					case '\\':
						output.write("\\textbackslash{}");
						break;
					// The LaTeX specials %, #, &, {, }, _ and $ become literal with a single
					// backslash in front.
					case '%':
						output.write("\\"+t);
						break;
					case '#':
						output.write("\\"+t);
						break;
					case '&':
						output.write("\\"+t);
						break;
					case '{':
						output.write("\\"+t);
						break;
					case '}':
						output.write("\\"+t);
						break;
					case '_':
						output.write("\\"+t);
						break;
					case '$':
						output.write("\\"+t);
						break;
					// Each accented letter maps to an accent command on its base letter, so U+00E1
					// becomes \'a.
					case '\u00e1':
						output.write("\\'a");
						break;
					case '\u00e9':
						output.write("\\'e");
						break;
					case '\u00ed':
						output.write("\\'i");
						break;
					case '\u00f3':
						output.write("\\'o");
						break;
					case '\u00fa':
						output.write("\\'u");
						break;
					case '\u00c1':
						output.write("\\'A");
						break;
					case '\u00c9':
						output.write("\\'E");
						break;
					case '\u00cd':
						output.write("\\'I");
						break;
					case '\u00d3':
						output.write("\\'O");
						break;
					case '\u00da':
						output.write("\\'U");
						break;
					case '\u00e0':
						output.write("\\`a");
						break;
					case '\u00e8':
						output.write("\\`e");
						break;
					case '\u00c0':
						output.write("\\`A");
						break;
					case '\u00c8':
						output.write("\\`E");
						break;
					case '\u00f1':
						output.write("\\~n");
						break;
					case '\u00d1':
						output.write("\\~N");
						break;
					case '\u00f2':
						output.write("\\`o");
						break;
					case '\u00d2':
						output.write("\\`O");
						break;
					// Any character not listed, lowercase ASCII included, is written unchanged.
					default:
						output.write(t+"");
						break;
				}
			}
		}

		output.writeLine("}}");
	}

	/**
	 * Write a box
	 */
	public final void putFramebox(double x, double y, double width, double height)
		throws IOException
	{
		// The empty {} after \framebox draws the frame with no text inside. Each number goes
		// through formatNumber.
		output.writeLine("\\put(" + formatNumber(x, 2) + "," + formatNumber(y, 2) + "){" +
			" \\framebox(" + formatNumber(width, 2) + "," + formatNumber(height, 2) + "){} }");
	}

	/**
	 * Draw a line.
	 */
	public final void drawLine(double x1, double y1, double x2, double y2)
		throws IOException
	{
		// The points pass through formatNumber, so (10.0, 2.567) is written as (10,2.56).
		output.writeLine("\\drawline(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")");
	}

	/**
	 * Draw a dashed line.
	 */

	public final void dashLine(double x1, double y1, double x2, double y2, int dash_style)
		throws IOException
	{
		// dash_style must be 0 to 3. For example, style 3 with (0,0)-(50,20.5) writes
		// \dashline[0]{9}[2](0,0)(50,20.5).
		output.write("\\dashline[" + dashOffsets[dash_style] + "]{");
		output.write(dashLengths[dash_style] + "");

		if (dashGaps[dash_style] == 0)
			output.write("}");
		else
			output.write("}[" + dashGaps[dash_style] + "]");

		// The pieces above were written without a line end; writeLine ends the command's line
		// here.
		output.writeLine("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")" +
			 "(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")");
	}

	/**
	 * Buffer a dash line
	 */
	public final void bufferDashLine(double x1, double y1, double x2, double y2, int dash_style)
	{
		// Builds the same text as dashLine, but into the buffer and with no newline, so whatever
		// is appended next continues on the same line.
		buffer.append("\\dashline[" + dashOffsets[dash_style] + "]{");
		buffer.append(dashLengths[dash_style] + "");

		if (dashGaps[dash_style] == 0)
			buffer.append("}");
		else
			buffer.append("}[" + dashGaps[dash_style] + "]");

		buffer.append("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")" +
			 "(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")");
	}

	public final void dottedLine(double x1, double y1, double x2, double y2, int dash_style)
		throws IOException
	{
		// Math symbols are wrapped in $...$ so they can serve as the dot character. The braced
		// number is the spacing between dots.
		switch (dash_style)
		{
			case 0:
				output.write("\\dottedline[.]{4}");
				break;
			case 1:
				output.write("\\dottedline[.]{1.5}");
				break;
			case 2:
				output.write("\\dottedline[$\\star$]{4}");
				break;
			case 3:
				output.write("\\dottedline[$\\bullet$]{5}");
				break;
			case 4:
				output.write("\\dottedline[+]{5}");
				break;
			case 5:
				output.write("\\dottedline[$\\diamond$]{4}");
				break;
			case 6:
				output.write("\\dottedline[$\\odot$]{5}");
				break;
			case 7:
				output.write("\\dottedline[$\\otimes$]{5}");
				break;
			case 8:
				output.write("\\dottedline[$\\heartsuit$]{5}");
				break;
			case 9:
				output.write("\\dottedline[$\\clubsuit$]{7}");
				break;
			case 10:
				output.write("\\dottedline[$\\spadesuit$]{6}");
				break;
		}
		output.writeLine("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")" +
			 "(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ") ");
	}

	/**
	 * Appends the same commands as dottedLine to the buffer. The explicit \n stands in for
	 * writeLine's line end.
	 */
	public final void bufferDottedLine(double x1, double y1, double x2, double y2, int dash_style)
	{
		switch (dash_style)
		{
			case 0:
				buffer.append("\\dottedline[.]{4}");
				break;
			case 1:
				buffer.append("\\dottedline[.]{1.5}");
				break;
			case 2:
				buffer.append("\\dottedline[$\\star$]{4}");
				break;
			case 3:
				buffer.append("\\dottedline[$\\bullet$]{5}");
				break;
			case 4:
				buffer.append("\\dottedline[+]{5}");
				break;
			case 5:
				buffer.append("\\dottedline[$\\diamond$]{4}");
				break;
			case 6:
				buffer.append("\\dottedline[$\\odot$]{5}");
				break;
			case 7:
				buffer.append("\\dottedline[$\\otimes$]{5}");
				break;
			case 8:
				buffer.append("\\dottedline[$\\heartsuit$]{5}");
				break;
			case 9:
				buffer.append("\\dottedline[$\\clubsuit$]{7}");
				break;
			case 10:
				buffer.append("\\dottedline[$\\spadesuit$]{6}");
				break;
		}
		buffer.append("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")" +
			 "(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")\n");
	}

	public final void coloredLine(double x1, double y1, double x2, double y2, int dash_style)
		throws IOException
	{
		// Colour commands such as \Red and \Blue come from the colordvi option, which
		// writeDocumentHeader adds only when color is true. A style with no case falls back to a +
		// dotted line with spacing 6.
		switch (dash_style)
		{
			case 0:
				output.write("\\dottedline[\\Red{.}]{1}");
				break;
			case 1:
				output.write("\\dottedline[\\Blue{.}]{1}");
				break;
			case 2:
				output.write("\\dottedline[\\Green{.}]{1}");
				break;
			case 3:
				output.write("\\dottedline[\\Purple{+}]{6}");
				break;
			case 4:
				output.write("\\dottedline[\\Orange{+}]{6}");
				break;
			case 5:
				// Style 5 draws a solid line, and the shared coordinate write below supplies its
				// points.
				output.write("\\drawline");
				break;
			case 6:
				output.write("\\dottedline[\\Brown{.}]{3}");
				break;
			case 7:
				// Styles 7 and 8 hand off to dashLine styles 0 and 1, which write their own points
				// and line end. The method therefore returns early; reaching the coordinate write
				// below would print the points a second time.
				dashLine(x1, y1, x2, y2, 0);
				return;
			case 8:
				dashLine(x1, y1, x2, y2, 1);
				return;
			case 9:
				output.write("\\dottedline[\\Yellow{.}]{1}");
				break;
			case 10:
				output.write("\\dottedline[\\Blue{$\\bullet$}]{6}");
				break;
			case 11:
				output.write("\\dottedline[\\Red{$\\bullet$}]{6}");
				break;
			case 12:
				output.write("\\dottedline[\\Green{$\\bullet$}]{6}");
				break;
			case 13:
				output.write("\\dottedline[\\Purple{$\\bullet$}]{6}");
				break;
			case 14:
				output.write("\\dottedline[$\\bullet$]{6}");
				break;
			case 15:
				output.write("\\dottedline[\\Orange{$\\bullet$}]{6}");
				break;
			case 16:
				output.write("\\dottedline[Blue{*}]{6}");
				break;
			default:
				output.write("\\dottedline[+]{6}");
		}
		output.writeLine("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")");
	}

	public final void bufferColoredLine(double x1, double y1, double x2, double y2, int dash_style)
	{
		// Buffered form of coloredLine. Styles 7 and 8 append through bufferDashLine, whose text
		// ends without a newline, and then return.
		switch (dash_style)
		{
			case 0:
				buffer.append("\\dottedline[\\Red{.}]{1}");
				break;
			case 1:
				buffer.append("\\dottedline[\\Blue{.}]{1}");
				break;
			case 2:
				buffer.append("\\dottedline[\\Green{.}]{1}");
				break;
			case 3:
				buffer.append("\\dottedline[\\Purple{+}]{6}");
				break;
			case 4:
				buffer.append("\\dottedline[\\Orange{+}]{6}");
				break;
			case 5:
				buffer.append("\\drawline");
				break;
			case 6:
				buffer.append("\\dottedline[\\Brown{.}]{3}");
				break;
			case 7:
				bufferDashLine(x1, y1, x2, y2, 0);
				return;
			case 8:
				bufferDashLine(x1, y1, x2, y2, 1);
				return;
			case 9:
				buffer.append("\\dottedline[\\Yellow{.}]{1}");
				break;
			case 10:
				buffer.append("\\dottedline[\\Blue{$\\bullet$}]{6}");
				break;
			case 11:
				buffer.append("\\dottedline[\\Red{$\\bullet$}]{6}");
				break;
			case 12:
				buffer.append("\\dottedline[\\Green{$\\bullet$}]{6}");
				break;
			case 13:
				buffer.append("\\dottedline[\\Purple{$\\bullet$}]{6}");
				break;
			case 14:
				buffer.append("\\dottedline[$\\bullet$]{6}");
				break;
			case 15:
				buffer.append("\\dottedline[\\Orange{$\\bullet$}]{6}");
				break;
			case 16:
				buffer.append("\\dottedline[Blue{+}]{6}");
				break;
			default:
				buffer.append("\\dottedline[+]{6}");
		}
		buffer.append("(" + formatNumber(x1, 2) + "," + formatNumber(y1, 2) + ")" +
			 "(" + formatNumber(x2, 2) + "," + formatNumber(y2, 2) + ")\n");
	}

	/**
	 * Draw a filled circle
	 */

	public final void putFilledCircle(double x, double y, int radius)
		throws IOException
	{
		// radius is written unchanged as the \circle* argument, while the centre goes through
		// formatNumber.
		output.writeLine("\\put(" + formatNumber(x, 2) + "," + formatNumber(y, 2) + "){" +
			 "\\circle*{" + radius + "}}");
	}

	public final void bufferFilledCircle(double x, double y, int radius)
	{
		// Appends the same command to the buffer, with \n in place of writeLine's line end.
		buffer.append("\\put(" + formatNumber(x, 2) + "," + formatNumber(y, 2) + "){" +
			 "\\circle*{" + radius + "}}\n");
	}

	/**
	 * Write a comment
	 * @param s the comment
	 */
	public final void writeComment(String s)
		throws IOException
	{
		// s is written unescaped after the percent signs, so LaTeX skips the rest of that line.
		output.writeLine(" %%" + s);
	}

	/**
	 * Ends the LaTeX document.
	 */
	public final void endDocument()
		throws IOException
	{
		// Closes the \begin{document} written by the header methods, so it belongs at the very
		// end.
		output.writeLine("\\end{document}");
	}

	/**
	 * begins a figure environment
	 */
	public final void beginFigure(String caption) throws IOException
	{
		// The [ht] option lets LaTeX place the float here or at the top of a page.
		output.writeLine("\\begin{figure}[ht]");
		output.writeLine("\\noindent \\centering \\scriptsize");
		output.writeLine("%Big figure");
		output.writeLine("{\\setlength{\\unitlength}{1pt}}");
		// A null or empty caption writes no \caption. Any other caption is escaped character by
		// character, so LaTeX commands inside it print literally.
		if (caption != null && caption.length() > 0)
		{
			output.write("\\caption[]{");
			writeEscapedText(caption);
			output.writeLine("}");
		}
	}
	/**
	 * Begins a figure environment with the caption written unescaped.
	 */
	public final void beginFigureRawCaption(String caption) throws IOException
	{
		output.writeLine("\\begin{figure}[tb]");
		output.writeLine("\\noindent \\centering \\scriptsize");
		output.writeLine("%Big figure");
		output.writeLine("{\\setlength{\\unitlength}{1pt}}");
		if (caption != null && caption.length() > 0)
		{
			// Unlike beginFigure, the caption goes out as is, so it can carry LaTeX commands. The
			// float is placed with [tb].
			output.writeLine("\\caption[]{" + caption + "}");
		}
	}

	/**
	 * end a figure environment
	 */
	public final void endFigure() throws IOException
	{
		output.writeLine("\\end{figure}");
	}

	/**
	 * Write a picture environment code.
	 * @param width width of the picture
	 * @param height height of the picture
	 * @param offset_x leftmost coordinate
	 * @param offset_y bottom
	 */
	public final void beginPicture(int width, int height, int offset_x, int offset_y)
		throws IOException
	{
		// Opens a picture of the given size whose lower-left corner is at (offset_x, offset_y).
		// Close it with endPicture.
		output.writeLine("\\begin{picture}(" + width + "," + height + ")(" + offset_x + "," + offset_y + ")");
	}

	public final void beginPictureScaled(double width, double height, double offset_x, double offset_y)
		throws IOException
	{
		// The doubles are concatenated directly rather than passed through formatNumber, so 100
		// prints as 100.0.
		output.writeLine("\\begin{picture}(" + width + "," + height + ")(" + offset_x + "," + offset_y + ")");
	}

	/**
	 * Write a picture environment code.
	 * @param width width of the picture
	 * @param height height of the picture
	 * @param offset_x offset of the picture
	 * @param offset_y offset of the picture
	 */
	public final void beginOffsetPicture(int width, int height, int offset_x, int offset_y)
		throws IOException
	{
		// The \put opens a brace that only endPictureGroup closes, so close this with
		// endPictureGroup, not endPicture. The picture is shifted by the offset and keeps its own
		// origin at (0,0).
		output.writeLine("\\put(" + offset_x + "," + offset_y + "){");
		output.writeLine("\\begin{picture}(" + width + "," + height + ")(0,0)");
	}

	public final void beginOffsetPictureScaled(double width, double height, double offset_x, double offset_y)
		throws IOException
	{
		// Needs the same pairing with endPictureGroup. Values print in Java's default double form.
		output.writeLine("\\put(" + offset_x + "," + offset_y + "){");
		output.writeLine("\\begin{picture}(" + width + "," + height + ")(0,0)");
	}

	/**
	 * End a picture environment.
	 */
	public final void endPictureGroup() throws IOException
	{
		// The extra brace ends the \put group opened by beginOffsetPicture or
		// beginOffsetPictureScaled.
		output.writeLine("\\end{picture}}");
	}

	/**
	 * End a picture environment.
	 */
	public final void endPicture() throws IOException
	{
		output.writeLine("\\end{picture}");
	}

	/**
	 * Write a raw text.
	 * @param s the text
	 */

	public final void writeRaw(String s) throws IOException
	{
		// s goes straight to the output with a line end, with no escaping and no buffering.
		output.writeLine(s);
	}

	/**
	 * Write a stacked text.
	 * @param x leftmost coordinate
	 * @param y top coordinate
	 * @param s the string
	 */

	public final void putStackedText(double x, double y, String s) throws IOException
	{
		int l = s.length();

		// \makebox(0,0)[t] hangs the stack from its top edge at (x, y).
		output.write("\\put(" + formatNumber(x, 2) + "," + formatNumber(y, 2) + "){" + "\\makebox(0,0)[t]{");

		output.write("\\shortstack{");
		for (int i = 0; i < l; i++)
		{
			// A \\ line break comes before every character, the first one included, so each
			// character sits on its own row and the text reads downward.
			output.write("\\\\");
			writeEscapedChar(s.charAt(i));
		}
		// The three braces close \shortstack, \makebox and \put in that order.
		output.write("}}}\n");

	}
	public final void putBoldStackedText(double x, double y, String s) throws IOException
	{
		int l = s.length();

		// Same as putStackedText, except \bf sits inside the \put group, so bold ends when that
		// group closes.
		output.write("\\put(" + formatNumber(x, 2) + "," + formatNumber(y, 2) + "){" + "\\bf \\makebox(0,0)[t]{");

		output.write("\\shortstack{");
		for (int i = 0; i < l; i++)
		{
			output.write("\\\\");
			writeEscapedChar(s.charAt(i));
		}
		output.write("}}}\n");

	}

	/**
	 * Writes a string escaping special characters as necessary
	 * @param s the text
	 */
	public final void writeEscapedText(String s) throws IOException
	{
		char t;
		int i;

		// Uses the same mapping as putBoldText but writes no wrapper around the text. An empty
		// string writes nothing.
		int num_conts = s.length();

		for (i = 0; i < num_conts; i++)
		{
			t = s.charAt(i);
			if (t <= '['&&t > '-')
			{
				output.write(t+"");
			}
			else
			{
				switch (t)
				{
					case '~':
						output.write("\\textasciitilde{}");
						break;
					case '^':
						output.write("\\textasciicircum{}");
						break;
					case '\\':
						output.write("\\textbackslash{}");
						break;
					case '%':
						output.write("\\"+t);
						break;
					case '#':
						output.write("\\"+t);
						break;
					case '&':
						output.write("\\"+t);
						break;
					case '{':
						output.write("\\"+t);
						break;
					case '}':
						output.write("\\"+t);
						break;
					case '_':
						output.write("\\"+t);
						break;
					case '$':
						output.write("\\"+t);
						break;
					case '\u00e1':
						output.write("\\'a");
						break;
					case '\u00e9':
						output.write("\\'e");
						break;
					case '\u00ed':
						output.write("\\'i");
						break;
					case '\u00f3':
						output.write("\\'o");
						break;
					case '\u00fa':
						output.write("\\'u");
						break;
					case '\u00c1':
						output.write("\\'A");
						break;
					case '\u00c9':
						output.write("\\'E");
						break;
					case '\u00cd':
						output.write("\\'I");
						break;
					case '\u00d3':
						output.write("\\'O");
						break;
					case '\u00da':
						output.write("\\'U");
						break;
					case '\u00e0':
						output.write("\\`a");
						break;
					case '\u00e8':
						output.write("\\`e");
						break;
					case '\u00c0':
						output.write("\\`A");
						break;
					case '\u00c8':
						output.write("\\`E");
						break;
					case '\u00f1':
						output.write("\\~n");
						break;
					case '\u00d1':
						output.write("\\~N");
						break;
					case '\u00f2':
						output.write("\\`o");
						break;
					case '\u00d2':
						output.write("\\`O");
						break;
					default:
						output.write(t+"");
						break;
				}
			}
		}
	}

	public final void flushBuffer() throws IOException
	{
		// Writes the buffered text without adding a line end, then empties the buffer.
		// StringBuffer.delete clamps an end index past the length, so passing the capacity removes
		// all the content.
		output.write(buffer.toString());
		buffer.delete(0,buffer.capacity());
	}

	public final void appendBuffer(String s) {
		// Adds s verbatim, with no escaping or newline. It appears in the output only at the next
		// flushBuffer.
		buffer.append(s);
	}

	private String formatNumber(double value, int decimal_places)
	{
		// Returns the value as text with at most decimal_places digits after the point, cut off
		// rather than rounded.
		int count;

		// Whole values print with no point, so 5.0 gives 5.
		if ( ((int) value) == value)
			return ((int) value + "");

		Double dbl = new Double(value);

		String str = dbl.toString();

		// truncate (not round) after the requested number of decimal places
		count = -1;
		// count stays -1 until the point is seen, then counts the characters after it. With
		// 3.14159 and 2 places, the point sets count to 0, then '1' and '4' raise it to 2. At the
		// next '1' it reaches 3, so the text before that digit, 3.14, is returned.
		for (int i = 0; i < str.length(); i++)
		{
			if (count > -1)
			{
				count++;
				if (count == decimal_places + 1)
					return (str.substring(0, i));
			}
			if (str.charAt(i) == '.')
			{
				count++;
				// With 0 places the text before the point is returned, so 7.9 gives 7.
				if (decimal_places == 0)
					return (str.substring(0, i));
			}
		}
		// Reached when there are no more digits after the point than allowed, so 0.5 stays 0.5.
		return str;
	}

	private void writePreamble() throws IOException
	{
		// Called by both header methods. Since it emits \begin{document}, the class line and
		// layout settings have to be written before it.
		output.writeLine("\\pretolerance 1000 \\tolerance 0");
		output.writeLine("\\begin{document}");
		output.writeLine("\\setlength{\\baselineskip}{1.5em}");
		output.writeLine("\\setlength{\\parskip}{0em} \\setlength{\\parsep}{0.5em}");
		output.writeLine("\\newfont{\\peq}{cmbx9}");
		output.writeLine("\\alph{enumii}\\roman{enumii}");
	}

	/**
	 * Escapes one character with the same mapping as writeEscapedText. The stacked-text methods
	 * call it once per character.
	 */
	public final void writeEscapedChar(char t) throws IOException
	{
		if (t <= '['&&t > '-')
		{
			output.write(t+"");
		}
		else
		{
			switch (t)
			{
				// A backslash before ~ or ^ makes an accent command, and a backslash before a
				// backslash makes a line break. So these three characters get their text commands,
				// which also work inside a caption or \put argument, instead of being prefixed.
				case '~':
					output.write("\\textasciitilde{}");
					break;
				case '^':
					output.write("\\textasciicircum{}");
					break;
				case '\\':
					output.write("\\textbackslash{}");
					break;
				case '%':
					output.write("\\"+t);
					break;
				case '#':
					output.write("\\"+t);
					break;
				case '&':
					output.write("\\"+t);
					break;
				case '{':
					output.write("\\"+t);
					break;
				case '}':
					output.write("\\"+t);
					break;
				case '_':
					output.write("\\"+t);
					break;
				case '$':
					output.write("\\"+t);
					break;
				case '\u00e1':
					output.write("\\'a");
					break;
				case '\u00e9':
					output.write("\\'e");
					break;
				case '\u00ed':
					output.write("\\'i");
					break;
				case '\u00f3':
					output.write("\\'o");
					break;
				case '\u00fa':
					output.write("\\'u");
					break;
				case '\u00c1':
					output.write("\\'A");
					break;
				case '\u00c9':
					output.write("\\'E");
					break;
				case '\u00cd':
					output.write("\\'I");
					break;
				case '\u00d3':
					output.write("\\'O");
					break;
				case '\u00da':
					output.write("\\'U");
					break;
				case '\u00e0':
					output.write("\\`a");
					break;
				case '\u00e8':
					output.write("\\`e");
					break;
				case '\u00c0':
					output.write("\\`A");
					break;
				case '\u00c8':
					output.write("\\`E");
					break;
				case '\u00f1':
					output.write("\\~n");
					break;
				case '\u00d1':
					output.write("\\~N");
					break;
				case '\u00f2':
					output.write("\\`o");
					break;
				case '\u00d2':
					output.write("\\`O");
					break;
				default:
					output.write(t+"");
					break;
			}
		}
	}
}
