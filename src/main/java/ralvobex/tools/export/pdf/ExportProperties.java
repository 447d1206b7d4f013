/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package ralvobex.tools.export.pdf;

public class ExportProperties {

}
