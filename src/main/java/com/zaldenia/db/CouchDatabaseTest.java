/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldenia.db;

public class CouchDatabaseTest {}
