/**
 * Play statistics: loads counts the games started.
 */
final class Stats {

    int loads;
}
