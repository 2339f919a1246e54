package com.allevia.compatibility.client;

/**
 * An object that the server keeps by name.
 */
public interface Keyed
{
    String getName();
}
