/* Stand-in server endpoints (see Server): filled by the area that calls them. */
package replacement;

final class MapEndpoints {
    static void register(Server server) {
    }
}
