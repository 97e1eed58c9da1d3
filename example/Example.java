/*
 * Builds a book with a nested sequel and two property fields, writes it as UTF-8 XML into a byte
 * buffer, prints that text, then reads the same bytes back and prints fields of the copy to show
 * they came through the round trip.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;

import net.renlenix.liteprops.IntegerProperty;
import net.renlenix.liteprops.ListProperty;
import net.renlenix.storex.Reader;
import net.renlenix.storex.Writer;

/** Writes an object to XML on standard output, reads it back, and prints values of the copy. */
public class Example
{
	static class Book
	{
		String title;
		int pages;
		Date printed;
		int[] chapters;
		Book sequel;
		IntegerProperty copies = new IntegerProperty(0);
		ListProperty<String> authors = new ListProperty<String>();
	}

	public static void main(String[] args) throws Exception {
		Book book = new Book();
		book.title = "Storex";
		book.pages = 120;
		book.printed = new Date(0);
		book.chapters = new int[] { 10, 50, 60 };
		// The sequel's own sequel stays null, so no element is written for it, and the copy's
		// field keeps the null its class starts with.
		book.sequel = new Book();
		book.sequel.title = "Storex again";
		book.copies.set(3);
		book.authors.add("Ann");
		book.authors.add("Bob");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Writer.write(book, out);
		System.out.println(new String(out.toByteArray(), "UTF-8"));

		Book copy = (Book) Reader.read(new ByteArrayInputStream(out.toByteArray()));
		System.out.println("title: " + copy.title + ", pages: " + copy.pages + ", printed: " + copy.printed.getTime());
		System.out.println("chapters: " + Arrays.toString(copy.chapters) + ", sequel: " + copy.sequel.title);
		System.out.println("copies: " + copy.copies.get() + ", authors: " + copy.authors.get());
	}
}
