/*
 * Converts objects to byte arrays and back with standard Java serialization; the objects passed in
 * must implement Serializable, as AllPurchasesList does.
 */
package com.talrilin.totalvolumecontrol.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {

    // converts an object to byte array
    public static byte[] serialize (Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);

        return out.toByteArray();
    }

    // converts byte array to object
    public static Object deserialize (byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        ObjectInputStream is = new ObjectInputStream(in);

        // Returns the root object, which callers must cast; a stored class that is absent at
        // runtime raises ClassNotFoundException.
        return is.readObject();
    }
}
