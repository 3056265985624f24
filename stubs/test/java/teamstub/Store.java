/* Stand-in server (test code): the data of one team, loaded from stubs/seed.json. */
package teamstub;

/** Shared team data (accounts, departments, staff); the server core defines its members. */
public class Store {
}
