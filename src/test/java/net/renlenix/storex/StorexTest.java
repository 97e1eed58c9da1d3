/*
 * Checks round trips through Writer and Reader. A Sample that inherits from Base and fills every
 * kind of field the handlers cover (primitives, a string, a date, arrays, a nested Sample and
 * property objects) is written and its XML searched for expected fragments, then read back and
 * compared field by field. Further tests load a class compiled at run time from an added jar, and
 * feed malformed documents to check which handler and step each failure names.
 */
package net.renlenix.storex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import net.renlenix.liteprops.BooleanProperty;
import net.renlenix.liteprops.DoubleProperty;
import net.renlenix.liteprops.FloatProperty;
import net.renlenix.liteprops.IntegerProperty;
import net.renlenix.liteprops.ListProperty;
import net.renlenix.liteprops.LongProperty;
import net.renlenix.liteprops.MapProperty;
import net.renlenix.liteprops.Property;
import net.renlenix.storex.handlers.HandlerException;
import net.renlenix.storex.handlers.HandlerException.HandlingMethod;

import org.junit.Test;

public class StorexTest
{
	static class Base
	{
		long id;
	}

	/**
	 * Extending Base makes the inherited id field exercise the superclass walk in both writing and
	 * reading.
	 */
	static class Sample extends Base
	{
		int count;
		double ratio;
		float scale;
		short small;
		byte tiny;
		boolean on;
		String name;
		Date when;
		int[] numbers;
		byte[] bytes;
		char[] letters;
		String[] words;
		Object[] lists;
		Sample child;
		IntegerProperty size = new IntegerProperty(0);
		DoubleProperty weight = new DoubleProperty(0);
		FloatProperty height = new FloatProperty(0);
		LongProperty length = new LongProperty(0);
		BooleanProperty flag = new BooleanProperty();
		ListProperty<String> tags = new ListProperty<String>();
		MapProperty<String, Integer> scores = new MapProperty<String, Integer>();
		Property<String> label = new Property<String>(null);
	}

	private static Sample sample() {
		Sample sample = new Sample();
		sample.id = 9L;
		sample.count = 7;
		sample.ratio = 0.25;
		sample.scale = 1.5f;
		sample.small = 300;
		sample.tiny = 4;
		sample.on = true;
		sample.name = "root";
		sample.when = new Date(1234567890L);
		sample.numbers = new int[] { 1, 2 };
		sample.bytes = new byte[] { -2 };
		sample.letters = new char[] { 'c' };
		sample.words = new String[] { "x", "y" };
		ListProperty<String> list = new ListProperty<String>();
		list.add("b");
		sample.lists = new Object[] { list };
		// The child keeps every other field at its default, so its null fields, such as its arrays
		// and child, write no element, while its property objects, which are never null, are all
		// written.
		sample.child = new Sample();
		sample.child.name = "leaf";
		sample.size.set(5);
		sample.weight.set(2.5);
		sample.height.set(3.5f);
		sample.length.set(6L);
		sample.flag.set(true);
		sample.tags.add("a");
		sample.scores.put("x", 3);
		sample.label.set("text");
		return sample;
	}

	private static String write(Object object) throws StorexException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Writer.write(object, out);
		return new String(out.toByteArray());
	}

	private static Object read(String xml) throws StorexException {
		return Reader.read(new ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	public void writesAnObjectGraph() throws Exception {
		String xml = write(sample());
		String sampleClass = Sample.class.getName();
		// Substring checks leave the order of fields free but fix attribute order within a tag,
		// and some fragments also fix the first child, e.g. an int array's first element as an
		// integer with field arrayelement.
		for (String expected : new String[] {
				"<object class=\"" + sampleClass + "\">",
				"<integer field=\"count\" content=\"7\">",
				"<string field=\"name\" content=\"root\">",
				"<date field=\"when\" content=\"1234567890\">",
				"<array field=\"numbers\" size=\"2\" class=\"int\"><integer field=\"arrayelement\" content=\"1\">",
				"<array field=\"bytes\" size=\"1\" class=\"byte\"><byte field=\"arrayelement\" content=\"-2\">",
				"<object field=\"child\" class=\"" + sampleClass + "\">",
				"<string field=\"name\" content=\"leaf\">",
				"<integerproperty field=\"size\" content=\"5\">",
				"<listproperty field=\"tags\"><string field=\"content\" content=\"a\">",
				"<mapproperty field=\"scores\"><object class=\"net.renlenix.storex.handlers.ObjectPropertyHandler$MapData\">"
						+ "<string field=\"key\" content=\"x\"></string><integer field=\"value\" content=\"3\">",
				"<long field=\"id\" content=\"9\">" })
		{
			assertTrue(expected + " in " + xml, xml.contains(expected));
		}
	}

	@Test
	public void readsBackEqualObjects() throws Exception {
		// Writes and reads in one step, so each assertion below covers both directions; the float
		// and double checks use delta 0 because 0.25, 1.5, 2.5 and 3.5 are exact in binary.
		Sample copy = (Sample) read(write(sample()));
		assertEquals(9L, copy.id);
		assertEquals(7, copy.count);
		assertEquals(0.25, copy.ratio, 0);
		assertEquals(1.5f, copy.scale, 0);
		assertEquals(300, copy.small);
		assertEquals(4, copy.tiny);
		assertTrue(copy.on);
		assertEquals("root", copy.name);
		assertEquals(new Date(1234567890L), copy.when);
		assertArrayEquals(new int[] { 1, 2 }, copy.numbers);
		assertArrayEquals(new byte[] { -2 }, copy.bytes);
		assertArrayEquals(new char[] { 'c' }, copy.letters);
		assertArrayEquals(new String[] { "x", "y" }, copy.words);
		assertEquals(Arrays.asList("b"), ((ListProperty<?>) copy.lists[0]).get());
		assertEquals("leaf", copy.child.name);
		assertEquals(Integer.valueOf(5), copy.size.get());
		assertEquals(Double.valueOf(2.5), copy.weight.get());
		assertEquals(Float.valueOf(3.5f), copy.height.get());
		assertEquals(Long.valueOf(6L), copy.length.get());
		assertEquals(Boolean.TRUE, copy.flag.get());
		assertEquals(Arrays.asList("a"), copy.tags.get());
		// Compares with the map of a fresh sample, since HashMap equality ignores entry order.
		assertEquals(sample().scores.get(), copy.scores.get());
		assertEquals("text", copy.label.get());
	}

	@Test
	public void readsAClassFromAnAddedJar() throws Exception {
		File dir = Files.createTempDirectory("storex").toFile();
		File source = new File(dir, "Plugin.java");
		// The class is in the default package and has only a private field, so reading must find
		// the class by its bare name and set a private field through reflection.
		Files.write(source.toPath(), "public class Plugin { private int size; }".getBytes());
		// run returns 0 on success; with no output directory given, the compiler writes
		// Plugin.class beside the source, where the jar step reads it.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
		File jar = new File(dir, "plugin.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("Plugin.class"));
		out.write(Files.readAllBytes(new File(dir, "Plugin.class").toPath()));
		out.close();

		StorexClassLoader.addJarFile(jar);
		Object plugin = read("<object class=\"Plugin\"><integer field=\"size\" content=\"3\"/></object>");
		// The new object's class must have been defined by the Storex class loader, which shows it
		// came from the added jar.
		assertEquals(StorexClassLoader.getInstance(), plugin.getClass().getClassLoader());
		assertTrue(write(plugin).contains("<integer field=\"size\" content=\"3\">"));
	}

	@Test
	public void refusesMalformedXml() throws Exception {
		String sampleClass = Sample.class.getName();
		// Each case names the handler and step the error must carry: an unknown tag fails in the
		// Reader; a missing required attribute or an unknown one fails under its handler while
		// reading; an unparsable value fails in the constructor; a child under an integer, or an
		// unknown field, fails under the father's handler while inserting; and an unknown class
		// fails in ObjectHandler's constructor.
		assertRefused("<thing/>", "Reader", HandlingMethod.HANDLER);
		assertRefused("<integer field=\"count\"/>", "PrimitiveHandler", HandlingMethod.READING);
		assertRefused("<date content=\"1\" size=\"2\"/>", "DateHandler", HandlingMethod.READING);
		assertRefused("<integer content=\"x\"/>", "PrimitiveHandler", HandlingMethod.CONSTRUCTOR);
		assertRefused("<integer content=\"1\"><integer content=\"2\"/></integer>", "PrimitiveHandler", HandlingMethod.INSERTING);
		assertRefused("<object class=\"" + sampleClass + "\"><integer field=\"nothing\" content=\"1\"/></object>", "ObjectHandler", HandlingMethod.INSERTING);
		assertRefused("<object class=\"no.such.Type\"/>", "ObjectHandler", HandlingMethod.CONSTRUCTOR);
	}

	/**
	 * Only a HandlerException counts as a refusal: fail throws an AssertionError, which this catch
	 * lets through, and any other StorexException propagates out of the test.
	 */
	private static void assertRefused(String xml, String handler, HandlingMethod step) throws StorexException {
		try {
			read(xml);
			fail("read " + xml);
		} catch (HandlerException e) {
			assertEquals(xml, handler + " " + step, e.getHandlerClassName() + " " + e.getHandlerMethod());
		}
	}
}
