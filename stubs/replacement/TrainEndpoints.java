/* Stand-in server endpoints (see Server): filled by the area that calls them. */
package replacement;

final class TrainEndpoints {
    static void register(Server server) {
    }
}
