package com.allevia.compatibility.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * STAND-IN for the connection to the application server, which can't be had here. It holds the
 * server's objects in memory; a new ServerImpl becomes the connected one.
 */
public class ServerImpl
{
    static ServerImpl server;
    List objects = new ArrayList();

    public ServerImpl()
    {
        server = this;
    }

    /**
     * The connected server, or null before one is made.
     */
    public static ServerImpl getServer()
    {
        return server;
    }

    public void add(Object object)
    {
        objects.add(object);
    }

    /**
     * The objects of the given type, in the order added.
     */
    public List getObjects(Class type)
    {
        List result = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            Object object = i.next();
            if (type.isInstance(object))
                result.add(object);
        }
        return result;
    }
}
