/*
 * Wraps a java.net.HttpCookie so it can go through Java serialization. Both cookie fields are
 * transient, so writeObject and readObject carry the cookie's attributes by hand, in one fixed
 * order. A deserialized instance holds its rebuilt cookie in clientCookie, and its cookie field
 * stays null. getCookie returns the rebuilt cookie when there is one, and the wrapped one
 * otherwise.
 */
package com.comm.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * transient 序列化调用前后做处理
 */
public class SerializableHttpCookie implements Serializable
{
    /**
     * Changing this value makes streams written before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie)
    {
        this.cookie = cookie;
    }

    /**
     * Values must be read in exactly the order and with the same primitive types that writeObject
     * writes them; reordering only one of the two methods corrupts every later field. Name and
     * value come first because the HttpCookie constructor needs them, and it throws
     * IllegalArgumentException for a name it rejects.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
    {
        String name = (String)objectInputStream.readObject();
        String value = (String)objectInputStream.readObject();
        this.clientCookie = new HttpCookie(name, value);
        this.clientCookie.setComment((String)objectInputStream.readObject());
        this.clientCookie.setCommentURL((String)objectInputStream.readObject());
        this.clientCookie.setDomain((String)objectInputStream.readObject());
        this.clientCookie.setMaxAge(objectInputStream.readLong());
        this.clientCookie.setPath((String)objectInputStream.readObject());
        this.clientCookie.setPortlist((String)objectInputStream.readObject());
        this.clientCookie.setVersion(objectInputStream.readInt());
        this.clientCookie.setSecure(objectInputStream.readBoolean());
        this.clientCookie.setDiscard(objectInputStream.readBoolean());
    }

    /**
     * No defaultWriteObject call is made and every field is transient, so the stream carries only
     * these eleven values: nine objects, maxAge as a long, version as an int and two booleans.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        objectOutputStream.writeObject(this.cookie.getName());
        objectOutputStream.writeObject(this.cookie.getValue());
        objectOutputStream.writeObject(this.cookie.getComment());
        objectOutputStream.writeObject(this.cookie.getCommentURL());
        objectOutputStream.writeObject(this.cookie.getDomain());
        objectOutputStream.writeLong(this.cookie.getMaxAge());
        objectOutputStream.writeObject(this.cookie.getPath());
        objectOutputStream.writeObject(this.cookie.getPortlist());
        objectOutputStream.writeInt(this.cookie.getVersion());
        objectOutputStream.writeBoolean(this.cookie.getSecure());
        objectOutputStream.writeBoolean(this.cookie.getDiscard());
    }

    /**
     * Returns the cookie rebuilt by readObject after deserialization, and the cookie passed to the
     * constructor otherwise.
     */
    public HttpCookie getCookie()
    {
        HttpCookie bestCookie = this.cookie;
        if (this.clientCookie != null)
        {
            bestCookie = this.clientCookie;
        }
        return bestCookie;
    }
}
