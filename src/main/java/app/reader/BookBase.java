/*
 * Empty subclass of BaseBook; it adds no members of its own.
 */
package app.reader;

import base.BaseBook;

public class BookBase extends BaseBook
{

}
