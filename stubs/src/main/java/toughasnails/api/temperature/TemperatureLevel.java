// Stand-in for Tough As Nails' TemperatureLevel (only what Lorvevia looks up).
package toughasnails.api.temperature;

/** How hot a place is, coldest first. */
public enum TemperatureLevel {
    ICY,
    COLD,
    NEUTRAL,
    WARM,
    HOT
}
