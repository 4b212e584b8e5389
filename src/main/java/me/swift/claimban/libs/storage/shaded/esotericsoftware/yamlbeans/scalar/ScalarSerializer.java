package me.swift.claimban.libs.storage.shaded.esotericsoftware.yamlbeans.scalar;

import me.swift.claimban.libs.storage.shaded.esotericsoftware.yamlbeans.YamlException;

/** Custom scalar value serializer.
 * @param <T> type of serialized object */
public interface ScalarSerializer<T> {
	/** Return string representation of given object suitable for use as scalar.
	 * @param obj object to represent
	 * @return scalar value */
	String write (T obj) throws YamlException;

	/** Instantiate new object from string recognized as object by custom detector.
	 * @param string scalar loaded
	 * @return new object */
	T read (String string) throws YamlException;
}
