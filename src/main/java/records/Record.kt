/*
 * An empty record type, handed with an Envelope to worker dispatchers.
 */
package records

class Record
