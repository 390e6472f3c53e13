/* Stand-in server endpoints (see Server): filled by the area that calls them. */
package replacement;

final class AppEndpoints {
    static void register(Server server) {
    }
}
