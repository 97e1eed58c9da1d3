/*
 * Holds one process-wide URLClassLoader that starts with no URLs and delegates to the loader of
 * ObjectHandler. Jars added at runtime through addJarFile become visible to name-based lookups,
 * such as ArrayHandler loading element classes.
 */
package net.renlenix.storex;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import net.renlenix.storex.handlers.ObjectHandler;
import net.renlenix.utils.exception.LntException;

final public class StorexClassLoader extends URLClassLoader
{
	private static StorexClassLoader instance;
	
	static {
		instance = new StorexClassLoader(ObjectHandler.class.getClassLoader());
	}

    private StorexClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }

	public static StorexClassLoader getInstance() {
		return instance;
	}
	
	@Override
	public void addURL(URL url) {
		super.addURL(url);
	}
	
	public static void addJarFile(URL url) {
		instance.addURL(url);
	}
	
	public static void addJarFile(File file) {
		// A file that does not exist is skipped with no error.
		if (file.exists()) {
			try {
				URL url = file.toURI().toURL();
				instance.addURL(url);
				return;
			} catch (MalformedURLException e) {
				new LntException("Unable to load Jar file : " + file.getAbsolutePath(), e);
			}
		}
	}
}
