/*
 * Checks CDL parsing into an NFParam, which holds the parameter definitions and their values.
 * define builds a fresh set of definitions before each test: symbols mapping names to Integer
 * codes, strings, colors, numbers, dates, images, labels, lines, tuples of these, and vectors of
 * tuples. Each test loads CDL statements through l into p and reads typed values back with p.get.
 * Other tests cover the change and loaded flags, conversion through setAttr, and writing a value
 * with getCDLForDef and loading it again. The last two cover how NFCdf splits off a template's
 * header fields and collects errors.
 */
package branorel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** CDL parsing into an NFParam through NFLoadParams, with definitions as the charts make them. */
class NFParamTest
{
	/**
	 * p holds the definitions and values; l parses text into p. JUnit creates both anew for every
	 * test.
	 */
	NFParam p;
	NFLoadParams l;

	@BeforeEach
	void define()
	{
		p = new NFParam();
		l = new NFLoadParams(p);
		Hashtable types = new Hashtable();
		types.put("GROUP", 1);
		types.put("STACK", 3);
		// The default 1 is the GROUP code.
		p.defineSymbol("GraphType", types, 1);
		Vector ds = new Vector();
		ds.add(p.defineString("DataSetName"));
		ds.add(p.defineColor("DataSetColor", null));
		// The graph symbol appends eight field definitions to ds, so a DataSets tuple has 2 + 8 =
		// 10 fields, as checked later.
		assertEquals(2, p.defineGraphSymbol("DataSetSymbol", ds));
		p.defineVector("DataSets", p.defineTuple("DataSet", ds));
		p.defineVector("DataSet1", p.defineNumber("DataValue"));
		Vector pt = new Vector();
		pt.add(p.defineNumber("angle"));
		pt.add(p.defineDate("value"));
		// LineSet1 and LineSet2 share one point tuple; LineSet2 is never loaded and serves as the
		// unloaded vector case.
		p.defineVector("LineSet1", p.defineTuple("DataPoint", pt));
		p.defineVector("LineSet2", p.defineTuple("DataPoint", pt));
		Vector sym = new Vector();
		p.defineGraphSymbol("LineSymbol", sym);
		// LineSymbol is defined twice; the values read back are vectors of tuples, so the later
		// vector definition is the one used.
		p.defineVector("LineSymbol", p.defineTuple("LineSymbolTuple", sym));
		Vector reg = new Vector();
		reg.add(p.defineColor("Fill"));
		// The border codes here are NONE = 0 and RAISED = 3.
		reg.add(p.defineSymbol("Border", new Hashtable(java.util.Map.of("NONE", 0, "RAISED", 3)), null));
		reg.add(p.defineNumber("BorderWidth"));
		reg.add(p.defineImage("Image", null));
		reg.add(p.defineSymbol("Layout", new Hashtable(java.util.Map.of("TILE", 0)), null));
		reg.add(p.defineColor("BorderColor"));
		p.defineTuple("Background", reg);
		// Background and RightTitleBox share the same six-field region tuple.
		p.defineTuple("RightTitleBox", reg);
		Vector two = new Vector();
		two.add(p.defineString("k"));
		two.add(p.defineString("v"));
		p.defineVector("MetaData", p.defineTuple("Pair", two));
		// NumberFormat uses the key and value strings as a plain tuple, while MetaData is a vector
		// of that pair.
		p.defineTuple("NumberFormat", two);
		p.defineVector("GroupStackLabels", p.defineString("Label"));
		p.defineString("PolarSquare", "ON");
		p.defineLabel("Header");
		p.defineLine("BarBorder");
		// The default 50.0 is what changedUntilApplied and resetValues check against.
		p.defineNumber("BarWidth", 50.0);
		p.defineVector("ColorTable", p.defineColor("DefaultColor"));
		Vector sc = new Vector();
		sc.add(p.defineDate("min"));
		sc.add(p.defineDate("max"));
		p.defineTuple("PolarScale", sc);
		p.defineActiveLabel("ActiveLabels1");
	}

	Vector vec(String name) throws NFParamException
	{
		return (Vector)p.get(name);
	}

	@Test
	void tuplesAndListsOfTuples() throws Exception
	{
		// One string may hold several statements separated by semicolons.
		l.loadParams("GraphType=STACK;DataSet1 = 100, 125, 245.78, 147, 67;LineSet1 = (5,10),(7,221);"
			+ "LineSymbol = (NONE,0,FILLED,null,0,null);DataSets = (\"Server 1\", dodgerblue);"
			+ "MetaData = (\"a\",\"1\")(\"b\",\"2\");");
		// STACK is read as its code 3.
		assertEquals(3, p.get("GraphType"));
		assertEquals(Arrays.asList(100.0, 125.0, 245.78, 147.0, 67.0), vec("DataSet1"));
		assertEquals(Arrays.asList(Arrays.asList(5.0, 10.0), Arrays.asList(7.0, 221.0)), vec("LineSet1"));
		Vector s = (Vector)vec("LineSymbol").get(0);
		// NONE and FILLED become codes 0 and 1, numbers become doubles, and the two fields not
		// given are padded with null to make eight.
		assertEquals(Arrays.asList(0, 0.0, 1, null, 0.0, null, null, null), s);
		Vector d = (Vector)vec("DataSets").get(0);
		assertEquals(10, d.size());
		assertEquals("Server 1", d.get(0));
		assertEquals(new Color(30, 144, 255), d.get(1));
		// Two tuples with no comma between them still give two entries.
		assertEquals(Arrays.asList(Arrays.asList("a", "1"), Arrays.asList("b", "2")), vec("MetaData"));
		// No parenthesised item: the whole value is one tuple; one outer pair around a tuple is optional.
		l.loadParams("DataSets = \"A\", red; BarBorder = (NONE); NumberFormat = \".\",\",\"");
		assertEquals(Arrays.asList("A", Color.red), ((Vector)vec("DataSets").get(0)).subList(0, 2));
		// A line value has three fields; only the first is given, so NONE becomes 0 and the rest
		// are null.
		assertEquals(Arrays.asList(0, null, null), p.get("BarBorder"));
		assertEquals(Arrays.asList(".", ","), p.get("NumberFormat"));
	}

	@Test
	void quotedStringsKeepSeparators() throws Exception
	{
		l.loadParams("NumberFormat = (\",;()=\", \" x \");Header = (\"a;b\",black,\"SansSerif\",14,0);"
			+ "MetaData = (\"k,1\",\"(v)\"),(\"k2\",\"\");");
		assertEquals(Arrays.asList(",;()=", " x "), p.get("NumberFormat"));
		// The label reads as text, color, font name, size and angle, with size and angle as
		// doubles.
		assertEquals(Arrays.asList("a;b", Color.black, "SansSerif", 14.0, 0.0), p.get("Header"));
		assertEquals(Arrays.asList(Arrays.asList("k,1", "(v)"), Arrays.asList("k2", "")), vec("MetaData"));
	}

	@Test
	void emptyAndNullFields() throws Exception
	{
		l.loadParams("RightTitleBox = (,NONE,2,,TILE,);Background = (white, RAISED, 2);PolarSquare = ;"
			+ "GroupStackLabels=;LineSymbol = (),null,(CIRCLE)");
		// Empty fields become null, symbol names become codes and numbers become doubles.
		assertEquals(Arrays.asList(null, 0, 2.0, null, 0, null), p.get("RightTitleBox"));
		// Fields left off the end are padded with null.
		assertEquals(Arrays.asList(Color.white, 3, 2.0, null, null, null), p.get("Background"));
		assertNull(p.get("PolarSquare"));
		// An empty value counts as a change even though it reads as null.
		assertTrue(p.changed("PolarSquare"));
		assertEquals(new Vector(), p.get("GroupStackLabels"));
		// An unloaded vector reads as an empty Vector, and the same instance comes back on each
		// get.
		assertEquals(new Vector(), p.get("LineSet2"));
		assertSame(p.get("LineSet2"), p.get("LineSet2"));
		Vector s = vec("LineSymbol");
		// () gives an empty tuple, null gives a null entry, and (CIRCLE) fills just the first
		// field, with code 2.
		assertEquals(new Vector(), s.get(0));
		assertNull(s.get(1));
		assertEquals(2, ((Vector)s.get(2)).get(0));
		// A literal null clears a value, even where a default exists: BarWidth reads null, not
		// 50.0.
		l.loadParams("Background = null; BarWidth = null");
		assertNull(p.get("Background"));
		assertNull(p.get("BarWidth"));
	}

	@Test
	void colorsByNameAndHex() throws Exception
	{
		l.loadParams("ColorTable = gainsboro, xa76100, \"Grey\", XC6C6C2, null");
		// Names, x-hex in either case and quoted capitalised names all resolve; the null entry
		// stays null.
		assertEquals(Arrays.asList(new Color(220, 220, 220), new Color(167, 97, 0), new Color(128, 128, 128),
			new Color(198, 198, 194), null), vec("ColorTable"));
		assertNull(NFColor.get("null"));
		assertNull(NFColor.get("nosuchcolor"));
		// Colors are written as x plus six zero-padded lower-case hex digits.
		assertEquals("xa76100", NFColor.toString(new Color(167, 97, 0)));
		assertEquals("x00000f", NFColor.toString(new Color(0, 0, 15)));
		assertEquals("null", NFColor.toString(null));
		for (Color c : new Color[] { Color.black, new Color(1, 2, 3), new Color(255, 254, 0) })
			assertEquals(c, NFColor.get(NFColor.toString(c)));
		// One unknown color name fails the whole statement.
		assertThrows(NFParamException.class, () -> l.loadParams("ColorTable = red, nosuchcolor"));
	}

	@Test
	void datesAndNumbers() throws Exception
	{
		// The date text is read as day, month name, year and time, which the check below compares
		// field by field in the default time zone. Scientific notation, negatives, NaN and a
		// quoted number are all read as doubles.
		l.loadParams("PolarScale = (\"05-Mar-2020 13:45:10\", 1.0E10); BarWidth = -3.5; DataSet1 = NaN, \"7\"");
		Vector sc = (Vector)p.get("PolarScale");
		Calendar c = Calendar.getInstance();
		c.setTime((Date)sc.get(0));
		assertEquals(Arrays.asList(2020, Calendar.MARCH, 5, 13, 45, 10), Arrays.asList(c.get(Calendar.YEAR),
			c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
			c.get(Calendar.SECOND)));
		assertEquals(1.0E10, sc.get(1));
		assertEquals(-3.5, p.get("BarWidth"));
		assertTrue(Double.isNaN((Double)vec("DataSet1").get(0)));
		assertEquals(7.0, vec("DataSet1").get(1));
		// A date without a time means midnight, while an impossible day such as 31-Feb is
		// rejected.
		l.loadParams("PolarScale = (\"01-Jan-2001\")");
		assertEquals(NFParam.parseDate("01-Jan-2001 00:00:00"), ((Vector)p.get("PolarScale")).get(0));
		assertThrows(NFParamException.class, () -> l.loadParams("PolarScale = (\"31-Feb-2001\")"));
	}

	@Test
	void imagesLoadRelativeToTheDocumentBase(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, 1), "png", dir.resolve("s.png").toFile());
		NFContext c = new NFContext();
		// Relative image names are resolved against the context's document base.
		c.setDocumentBase(dir.toUri().toURL());
		l.setContext(c);
		l.loadParams("LineSymbol = (IMAGE,10,FILLED,null,0,\"s.png\")");
		NFParamImage pi = (NFParamImage)((Vector)vec("LineSymbol").get(0)).get(5);
		assertEquals(3, pi.im.getWidth(null));
		// The image is written back by its file name, with numbers as doubles and the row padded
		// with null to eight fields.
		assertEquals("(IMAGE,10.0,FILLED,null,0.0,\"s.png\",null,null)", l.getCDLForDef(p.getParamDef("LineSymbol"), vec("LineSymbol")));
		assertThrows(NFParamException.class, () -> l.loadParams("LineSymbol = (IMAGE,10,FILLED,null,0,\"none.png\")"));
	}

	@Test
	void badStatementKeepsOldValueAndNamesTheParameter() throws Exception
	{
		l.loadParams("BarWidth = 20;");
		// Clearing the flags first lets the check below show that a failed statement sets no flag.
		p.clearChanged();
		NFParamException e = assertThrows(NFParamException.class, () -> l.loadParams("BarWidth = abc;"));
		assertTrue(e.getMessage().contains("BarWidth"), e.getMessage());
		// A failed statement leaves the old value in place.
		assertEquals(20.0, p.get("BarWidth"));
		assertFalse(p.changed("BarWidth"));
		// Unknown names, statements without an equals sign, unclosed quotes, unknown symbols and
		// reads of undefined names all throw.
		e = assertThrows(NFParamException.class, () -> l.loadParams("Foo = 1"));
		assertTrue(e.getMessage().contains("Foo"));
		assertThrows(NFParamException.class, () -> l.loadParams("Bogus;"));
		assertThrows(NFParamException.class, () -> l.loadParams("DataSets = (\"unclosed, red)"));
		assertThrows(NFParamException.class, () -> l.loadParams("GraphType = SIDEWAYS"));
		assertThrows(NFParamException.class, () -> p.get("Undefined"));
	}

	@Test
	void changedUntilApplied() throws Exception
	{
		assertEquals(50.0, p.get("BarWidth"));
		assertFalse(p.changed("BarWidth"));
		// loadParams returns true only when the text has an update statement, in any letter case;
		// such a statement does not clear the change flags.
		assertFalse(l.loadParams("BarWidth = 30;"));
		assertTrue(p.changed("BarWidth"));
		assertTrue(l.loadParams("GraphType=STACK;update"));
		assertTrue(l.loadParams("Update"));
		assertTrue(p.changed("BarWidth"));
		p.clearChanged();
		assertFalse(p.changed("BarWidth"));
		assertEquals(30.0, p.get("BarWidth"));
		// setChanged sets the flag without touching the value.
		p.setChanged("BarWidth");
		assertTrue(p.changed("BarWidth"));
		assertEquals(30.0, p.get("BarWidth"));
		assertTrue(p.isLoaded("BarWidth"));
		// resetValues restores the defaults and clears both the changed and the loaded flags.
		p.resetValues();
		assertFalse(p.changed("BarWidth") || p.isLoaded("BarWidth"));
		assertEquals(50.0, p.get("BarWidth"));
	}

	@Test
	void setAttrConvertsObjectsThroughTheDefinition() throws Exception
	{
		Vector region = new Vector(Arrays.asList(Color.blue, "RAISED", 3, null, "TILE"));
		// setAttr converts through the definition: the border name becomes 3, Integer 3 becomes
		// 3.0, "TILE" becomes 0, and the missing sixth field is null.
		p.setAttr("Background", region);
		assertEquals(Arrays.asList(Color.blue, 3, 3.0, null, 0, null), p.get("Background"));
		assertTrue(p.changed("Background"));
		// Setting index 1 of a vector grows it and leaves index 0 null.
		p.setAttr("DataSets", 1, 1, Color.red);
		assertEquals(Color.red, ((Vector)vec("DataSets").get(1)).get(1));
		assertNull(vec("DataSets").get(0));
		// With no tuple named Server yet, a new tuple is appended at index 2, and its color string
		// is converted.
		p.setAttr("DataSets", "Server", "DataSetColor", "xa76100");
		Vector t = (Vector)vec("DataSets").get(2);
		assertEquals(Arrays.asList("Server", new Color(167, 97, 0)), t.subList(0, 2));
		// A tuple with a matching name is replaced in place.
		p.setAttr("DataSets", "Server", new Vector(Arrays.asList("Server", Color.green)));
		assertEquals(Color.green, ((Vector)vec("DataSets").get(2)).get(1));
		p.setAttr("DataSet1", 2, Integer.valueOf(5));
		// Index 2 pads the vector with nulls and stores Integer 5 as 5.0.
		assertEquals(Arrays.asList(null, null, 5.0), vec("DataSet1"));
		p.setAttr("Background", "Border", "NONE");
		assertEquals(0, ((Vector)p.get("Background")).get(1));
		assertThrows(NFParamException.class, () -> p.setAttr("Nope", 0, "x"));
		assertThrows(NFParamException.class, () -> p.setAttr("Background", 0, new Object()));
	}

	@Test
	void getCDLForDefLoadsBackToTheSameValue() throws Exception
	{
		l.loadParams("Background = (xa76100,RAISED,2,,TILE,black);MetaData = (\"a,b\",\"c\"),(\"d\",);"
			+ "PolarScale = (\"05-Mar-2020 13:45:10\",7);DataSet1 = 1,null,2.5;Header = (\"T\",red,\"Serif\",12,90);"
			+ "GraphType = STACK;ActiveLabels1 = (\"x\",\"http://h/p?a=1;b=2\",\"_top\"),()");
		// Each value is written with getCDLForDef, loaded again and must equal the original.
		for (String k : new String[] { "Background", "MetaData", "PolarScale", "DataSet1", "Header", "GraphType",
			"ActiveLabels1" })
		{
			Object v = p.get(k);
			String cdl = l.getCDLForDef(p.getParamDef(k), v);
			l.loadParams(k + " = " + cdl + ";");
			assertEquals(v, p.get(k), k + " = " + cdl);
		}
		assertEquals("\"Mon\"", l.getCDLForDef(p.getParamDef("PolarSquare"), "Mon"));
		// A Font fills only the name and size fields of a label, leaving text and color empty.
		assertEquals("(,,\"Dialog\",12)", l.getCDLForDef(p.getParamDef("Header"), new java.awt.Font("Dialog", 0, 12)));
		assertEquals("null", l.getCDLForDef(p.getParamDef("BarWidth"), null));
		assertThrows(NFParamException.class, () -> l.getCDLForDef(null, "x"));
	}

	@Test
	void templateWithOneBadStatementGivesOneErrorAndLoadsTheRest() throws Exception
	{
		// Statements may be separated by newlines or tabs as well as semicolons. BarWidth = wide
		// is the single bad statement.
		String t = "ChartType = STRIPCHART;ChartName = \"My chart\";AntiAlias = \"ON\";"
			+ "DataSets = (\"Server 1\", dodgerblue);BarWidth = wide;\nDataSet1 = 100, 125;\tGraphType=STACK;Update;";
		Vector errors = new Vector();
		NFCdf cdf = new NFCdf(t, errors);
		// STRIPCHART is type 6, and width and height default to 400 when not given.
		assertEquals(Arrays.asList(6, 400, 400, "My chart"), Arrays.asList(cdf.type, cdf.width, cdf.height, cdf.name));
		assertEquals("\"ON\"", cdf.params.get("AntiAlias"));
		// NFCdf keeps the raw value text, quotes included, so the bad BarWidth raises no error
		// yet.
		assertEquals("(\"Server 1\", dodgerblue)", cdf.params.get("DataSets"));
		assertTrue(errors.isEmpty(), errors.toString());
		// AntiAlias must be defined before loading, or its statement would fail too.
		p.defineString("AntiAlias");
		cdf.loadParams(l, errors);
		// Only BarWidth fails; every other statement still loads.
		assertEquals(1, errors.size(), errors.toString());
		assertTrue(errors.get(0).toString().contains("BarWidth"));
		assertEquals("Server 1", ((Vector)vec("DataSets").get(0)).get(0));
		assertEquals(Arrays.asList(100.0, 125.0), vec("DataSet1"));
		assertEquals(3, p.get("GraphType"));
		assertEquals("ON", p.get("AntiAlias"));
	}

	@Test
	void templateHeaderFields()
	{
		Vector errors = new Vector();
		NFCdf cdf = new NFCdf("ChartType = XYCHART;ChartWidth = 500;ChartHeight= \"300\";"
			+ "Background      = (white,NONE,4,null,TILE,black);", errors);
		// A quoted height is accepted, and the name is empty when absent.
		assertEquals(Arrays.asList(9, 500, 300, ""), Arrays.asList(cdf.type, cdf.width, cdf.height, cdf.name));
		assertEquals("(white,NONE,4,null,TILE,black)", cdf.params.get("Background"));
		// Type names match in any case, with or without quotes, and a bare number is taken as the
		// type.
		assertEquals(4, new NFCdf("ChartType = \"diagram\"", null).type);
		assertEquals(16, new NFCdf("ChartType=16", null).type);
		// An unknown type, a width that is not a number and a statement without an equals sign
		// give three errors, leaving type 0 and width 400.
		cdf = new NFCdf("ChartType = PIZZA;ChartWidth = big;Header", errors);
		assertEquals(0, cdf.type);
		assertEquals(400, cdf.width);
		assertEquals(3, errors.size(), errors.toString());
	}
}
