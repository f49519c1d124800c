/*
 * Deep-copies an object by serializing it to an in-memory buffer and reading it back. Every object
 * reachable from it must be serializable, and failures come out as IllegalStateException.
 */
package com.ralralia.amc.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies through Java serialization.
 */
public class CloneUtils {

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T clone(T obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the output stream here flushes it, so the buffer read below is complete.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(obj);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("clone failed", e);
		}
	}
}
