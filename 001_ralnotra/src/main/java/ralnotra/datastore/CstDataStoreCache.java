/*
 * Declares an empty final class with no members or behavior.
 */
package ralnotra.datastore;

public final class CstDataStoreCache {

}
