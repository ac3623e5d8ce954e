/*
 * Checks that a polar chart reads chart-wide settings from a template, writes them back unchanged
 * and draws what its setters set. TEMPLATE holds one statement per setting. The tests load it,
 * read the values back through the getters, and then compare the CDL written by getCDL with the
 * input key by key through NFCdf parsing. Loading also runs through a file, a URL and Java
 * externalization, and each must produce the same CDL. Further tests cover error counts for bad
 * statements, replacing the graph on a second load, pixel checks on a painted image, and the value
 * rules of several setters.
 */
package branorel.pro.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import branorel.pro.charts.polar.NFPolarchart;
import branorel.util.NFCdf;
import branorel.util.NFParamException;

/** Templates and chart-wide settings of NFGraph, through a pro polar chart behind the licence check. */
class NFGraphSettingsTest
{
	static class Polar extends NFPolarchart
	{
		@Override
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	/**
	 * Colours are written as an x-prefixed RGB value. Every key here must come back from getCDL
	 * with an equal value, so adding a statement that the engine cannot write back breaks the
	 * round-trip test.
	 */
	static final String TEMPLATE = "ChartType = POLARCHART;ChartName = \"Polar\";ChartSize = (300,200);"
		+ "Header = (\"Top\",x0000ff,\"SansSerif\",14,0);HeaderBox = (xffffff,BOX,1);"
		+ "Footer = (\"Bottom\",x000000,\"Serif\",10,0);LeftTitle = (\"L\",x000000,\"SansSerif\",10,90);"
		+ "RightTitle = (\"R\",x000000,\"SansSerif\",10,270);"
		+ "Legend = (\"ON\",x000000,\"SansSerif\",10,0);LegendBox = (xffffff,BOX,1);LegendLayout = (BOTTOM);"
		+ "Background = (xffff00,NONE,1);BackgroundFillPattern = (FSLASH,x000000,null,);"
		+ "NoteSet1 = (\"n\",TOPLEFT);Note1 = (10.0,20.0,\"hi\");NoteBox1 = (x00ff00,BOX,1);"
		+ "NoteAxis1 = (PIXEL,PIXEL);NoteDrag1 = OFF;"
		+ "DwellLabel = (\"ON\",x000000,\"SansSerif\",10,0);DwellLabelBox = (xffffe0,BOX,1);DwellOffset = 6;"
		+ "ColorTable = xff0000,x00ff00;NumberFormat = (\",\",\".\",3);MetaData = (\"k\",\"v\");"
		+ "AntiAlias = ONTEXT;PlotArea = (10.0,20.0,,);"
		+ "ChartElementSpacing = 7;ActiveLabelsEnabled = OFF;";

	/**
	 * Parses CDL text with NFCdf and returns its table of keys to values, so comparisons do not
	 * depend on statement order.
	 */
	static Hashtable params(String cdl)
	{
		return new NFCdf(cdl, null).params;
	}

	/**
	 * Sizes the root panel to 400 by 300 first so the layout matches the image; the pixel checks
	 * read the returned image.
	 */
	static BufferedImage paint(NFGraph chart)
	{
		chart.getRootPanel().setSize(400, 300);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.paint(g);
		g.dispose();
		return img;
	}

	/**
	 * Counts the pixels in the half-open box from x0,y0 to x1,y1 whose RGB equals c, ignoring
	 * alpha; for example, 0,0,400,45 scans the top 45 rows across the full width.
	 */
	static int count(BufferedImage img, int x0, int y0, int x1, int y1, Color c)
	{
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				n += (img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff) ? 1 : 0;
		return n;
	}

	@Test
	void templateSettingsAreReadAndWrittenBack() throws Exception
	{
		Polar p = new Polar();
		p.initializeFromString(TEMPLATE);
		// The error list is the failure message, so a failing load shows which statements were
		// rejected.
		assertEquals(0, p.getNumErrors(), String.valueOf(p.getErrors()));
		assertEquals("Top", p.getHeader().getText());
		assertEquals(Color.yellow, p.getBackgroundRegion().getFillColor());
		assertEquals(NFFillPattern.FSLASH, p.getBackgroundFillPattern().getType());
		assertEquals(1, p.getNoteSeries().size());
		assertEquals(new Color(0xffffe0), p.getDwell().getRegion().getFillColor());
		assertEquals(Color.green, p.getColorTable().elementAt(1));
		assertEquals(",", p.getNumberFormat().getDecimalSymbol());
		assertEquals("v", p.getMetaData().get("k"));
		assertEquals(NFGraph.ANTIALIAS_ONTEXT, p.getAntiAliasMode());
		assertEquals(6, p.getDwellOffset());
		assertEquals(10.0, p.getPlotArea().getXLocation());
		assertEquals(7, p.getChartElementSpacing());
		assertFalse(p.getDataActiveLabelsEnabled());
		assertEquals(300, p.getChartSize().width);
		assertEquals("Polar", p.getChartName());

		// Every statement comes back with the same value, and the engine knows every key written.
		String cdl = p.getCDL();
		assertEquals(cdl, p.toString());
		// Only the input's keys are compared, so getCDL may write extra keys, but each input key
		// must come back with the same parsed value.
		Hashtable in = params(TEMPLATE), out = params(cdl);
		for (Object k : in.keySet())
			assertEquals(in.get(k), out.get(k), (String) k);
		// A chart loaded from the written CDL must load with no errors and write the same text
		// again, so the output is a fixed point.
		Polar q = new Polar();
		q.initializeFromString(cdl);
		assertEquals(0, q.getNumErrors(), String.valueOf(q.getErrors()));
		assertEquals(cdl, q.getCDL());

		// The same through a file, a URL and Java serialization.
		File f = File.createTempFile("polar", ".cdl");
		f.deleteOnExit();
		Files.writeString(f.toPath(), TEMPLATE);
		q = new Polar();
		q.initializeFromFile(f);
		assertEquals(cdl, q.getCDL());
		q = new Polar();
		q.initializeFromURL(f.toURI().toURL());
		assertEquals(cdl, q.getCDL());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		// writeExternal and readExternal carry the state, and the reading chart must reproduce the
		// same CDL.
		p.writeExternal(oos);
		oos.close();
		q = new Polar();
		q.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(cdl, q.getCDL());
	}

	@Test
	void templatesReportSyntaxThenLoadErrors() throws Exception
	{
		Polar p = new Polar();
		assertNull(p.getErrors());
		// Three errors: a statement with no equals sign, a key containing a space, and an unknown
		// key; the first error names the statement.
		p.initializeFromString("NoEquals;Bad Key = 1;Bogus = 1;");
		assertEquals(3, p.getNumErrors(), String.valueOf(p.getErrors()));
		assertTrue(p.getErrors().elementAt(0).toString().contains("NoEquals"));
		// resetState comes before the next load so that the count below covers only that template.
		p.resetState();
		// Syntax errors come before load errors: NoEquals, though last in the text, is error 0 and
		// Bogus is error 1, while Header and AntiAlias still take effect.
		p.loadFromTemplate("Header = (\"A\",x000000,\"SansSerif\",10,0);Bogus = 1;AntiAlias = ON;NoEquals;");
		assertEquals(2, p.getNumErrors());
		assertTrue(p.getErrors().elementAt(1).toString().contains("Bogus"));
		assertEquals("A", p.getHeader().getText());
		assertEquals(NFGraph.ANTIALIAS_ON, p.getAntiAliasMode());
		File f = File.createTempFile("polar", ".cdl");
		f.deleteOnExit();
		// A non-numeric DwellOffset gives one error and leaves the offset at -1.
		Files.writeString(f.toPath(), "DwellOffset = x;");
		p.resetState();
		p.loadFromTemplate(f);
		assertEquals(1, p.getNumErrors());
		// The count stays at one after a load from a file that does not exist.
		p.loadFromTemplate(new File(f.getPath() + ".missing"));
		assertEquals(1, p.getNumErrors());
		assertEquals(-1, p.getDwellOffset());
	}

	@Test
	void aNewTemplateReplacesTheGraphInThePanel()
	{
		Polar p = new Polar();
		p.initializeFromString(TEMPLATE);
		// Loading twice must leave only the current root panel in the chart's panel.
		p.initializeFromString(TEMPLATE);
		assertArrayEquals(new Object[] { p.getRootPanel() }, p.getPanel().getComponents());
	}

	@Test
	void settersSendWhatTheEngineDraws()
	{
		Polar p = new Polar();
		// A yellow background with no border, so the pixel at 3,150 near the left edge shows the
		// background.
		p.setBackgroundRegion(new NFRegion(Color.yellow, NFRegion.NONE, 1));
		p.setHeader(new NFTitle("HEADER", Color.blue, new Font("SansSerif", Font.BOLD, 24)));
		NFNoteSet set = new NFNoteSet(new NFModalLabel(), new NFRegion(Color.green, NFRegion.BOX, 1),
			new NFAxisMap(NFAxisMap.PIXEL, NFAxisMap.PIXEL));
		p.addNote(new NFNote("a note", 200, 260), set);
		// Yellow near the left edge, more than 30 blue header pixels in the top 45 rows, and more
		// than 50 green box pixels around the note at 200,260.
		BufferedImage img = paint(p);
		assertEquals(Color.yellow.getRGB(), img.getRGB(3, 150));
		assertTrue(count(img, 0, 0, 400, 45, Color.blue) > 30, "header");
		assertTrue(count(img, 150, 240, 250, 280, Color.green) > 50, "note box");

		NFLegend legend = new NFLegend();
		legend.setLabel(new NFModalLabel(false));
		p.setLegend(legend);
		p.setDwell(new NFDwell(new NFModalLabel(false), new NFRegion(Color.white, NFRegion.BOX, 1)));
		NFVector colors = new NFVector();
		colors.setCDL("red,blue", Color.class);
		p.setColorTable(colors);
		p.setBackgroundFillPattern(new NFFillPattern(NFFillPattern.GRID, Color.black, null));
		p.setNumberFormat(new NFNumberFormat());
		Hashtable meta = new Hashtable();
		meta.put("a", "b");
		p.setMetaData(meta);
		p.setAntiAliasMode(NFGraph.ANTIALIAS_ONDRAW);
		p.setScaleFactor(2);
		p.setActiveClicks(3);
		NFAreaSize area = new NFAreaSize();
		area.setCDL("(5,5,300,200)");
		p.setPlotArea(area);
		p.setChartElementSpacing(4);
		p.setDataActiveLabelsEnabled(false);

		// What the setters sent is read back by a chart loaded from the written template.
		Polar q = new Polar();
		q.initializeFromString(p.getCDL());
		assertEquals(0, q.getNumErrors(), String.valueOf(q.getErrors()));
		assertEquals("HEADER", q.getHeader().getText());
		assertEquals(new Font("SansSerif", Font.BOLD, 24), q.getHeader().getFont());
		assertEquals("a note", ((NFNote) ((NFNoteSet) q.getNoteSeries().elementAt(0)).elementAt(0)).getText());
		assertFalse(q.getLegend().getLabel().getState());
		assertFalse(q.getDwell().getDwellEnabled());
		assertEquals(Color.blue, q.getColorTable().elementAt(1));
		assertEquals(NFFillPattern.GRID, q.getBackgroundFillPattern().getType());
		assertEquals("b", q.getMetaData().get("a"));
		assertEquals(NFGraph.ANTIALIAS_ONDRAW, q.getAntiAliasMode());
		assertEquals(2.0, q.getScaleFactor());
		assertEquals(3, q.getActiveClicks());
		assertEquals(300.0, q.getPlotArea().getWidth());
		assertEquals(4, q.getChartElementSpacing());
		assertFalse(q.getDataActiveLabelsEnabled());
	}

	@Test
	void valueRulesOfTheSetters() throws Exception
	{
		Polar p = new Polar();
		// DwellOffset accepts -1 and above, and -2 throws; -1 is written to the CDL, while 0 reads
		// back as -1 and leaves DwellOffset out of the CDL.
		assertThrows(NFParamException.class, () -> p.setDwellOffset(-2));
		p.setDwellOffset(-1);
		assertEquals(-1, p.getDwellOffset());
		assertTrue(p.getCDL().contains("DwellOffset\t= -1;"));
		p.setDwellOffset(0);
		assertEquals(-1, p.getDwellOffset());
		assertFalse(p.getCDL().contains("DwellOffset"));
		// A negative spacing is stored as -1 rather than rejected.
		p.setChartElementSpacing(-5);
		assertEquals(-1, p.getChartElementSpacing());
		// A mode outside the defined anti-alias constants, such as 7, throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> p.setAntiAliasMode(7));
		p.setAntiAlias(true);
		assertTrue(p.getAntiAlias());
		// resetState returns the spacing to -1 and anti-aliasing to ANTIALIAS_OFF.
		p.resetState();
		assertEquals(-1, p.getChartElementSpacing());
		assertEquals(NFGraph.ANTIALIAS_OFF, p.getAntiAliasMode());
	}
}
