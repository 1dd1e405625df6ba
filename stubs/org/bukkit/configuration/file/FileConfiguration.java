// Stand-in for the Bukkit API's YAML configuration: values in nested sections reached by dotted
// paths, read from a file over bundled defaults and written back with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> defaults;
	private Map<String, Object> values;
	private final Yaml yaml;
	
	public FileConfiguration(File file, InputStream defaultsIn)
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		yaml = new Yaml(options);
		this.file = file;
		defaults = yaml.load(defaultsIn);
		if (file.exists())
		{
			try (Reader in = new FileReader(file))
			{
				values = yaml.load(in);
			}
			catch (IOException e) { throw new UncheckedIOException(e); }
		}
		if (values == null) { values = new LinkedHashMap<String, Object>(); }
	}
	
	/** The stand-in keeps its options on the configuration itself. */
	public FileConfiguration options() { return this; }
	
	/** Copies each default that the file lacks into it, so that save writes it too. */
	public FileConfiguration copyDefaults(boolean copy)
	{
		if (copy) { defaults.forEach(values::putIfAbsent); }
		return this;
	}
	
	public void save()
	{
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file))
		{
			yaml.dump(values, out);
		}
		catch (IOException e) { throw new UncheckedIOException(e); }
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++)
		{
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}
	
	public Object get(String path)
	{
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}
	
	private static Object find(Object section, String path)
	{
		for (String key : path.split("\\."))
		{
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		}
		return section;
	}
	
	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
	
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	
	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}
}
