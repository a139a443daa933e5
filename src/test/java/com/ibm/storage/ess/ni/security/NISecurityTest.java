/*
 * Drives the security subsystem inside one test JVM and checks it two ways. setUp starts the test
 * node, takes the security database helper and a client authenticator, starts the management agent
 * and opens router channel 23 for the test. run sends a reflected NISecurityService command over
 * the router to the security agent and waits for the answer. login and allowed call the
 * authenticator and authorizer directly, in this JVM. The static fields are shared by all tests
 * and the database is not reset between them, so accounts one test adds stay for the others.
 */
package com.ibm.storage.ess.ni.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIManagementCommandAgent;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.security.NIMaxFailedLoginsQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsQueryResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.commandagent.NITestNode;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.security.authentication.NIClientAuthenticatorFactory;
import com.ibm.storage.ess.ni.security.authentication.NISecureClientAuthenticator;
import com.ibm.storage.ess.ni.security.authorization.NISecureCommandAuthorizer;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthorizationInfo;
import com.ibm.storage.ess.ni.security.common.NIPasswordRules;
import com.ibm.storage.ess.ni.security.common.NISecurityDefault;
import com.ibm.storage.ess.ni.security.common.NISecurityUtil;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Login, authorization and user administration through the security agent
 * that NIManagementCommandAgent starts on channel 6.
 */
public class NISecurityTest {

	/**
	 * Started in setUp on channel 24 of the test node and stopped in tearDown.
	 */
	static NIManagementCommandAgent management;
	/**
	 * Channel 23 is the return address that command puts on every command, so the security agent's
	 * answers arrive on this channel's input stream.
	 */
	static NIMessageRouterChannel sender;
	/**
	 * Reads and writes accounts directly in the security database, without going through the
	 * agent.
	 */
	static NISecurityDatabaseHelper db;
	static NIClientAuthenticator authenticator;
	/**
	 * Checks a command against a user's authorization info in this JVM, without sending the
	 * command anywhere.
	 */
	static NISecureCommandAuthorizer authorizer = new NISecureCommandAuthorizer();

	@BeforeAll
	static void setUp() throws Exception {
		NITestNode.start();
		// Fails setUp at once if there is no database manager, before the helper is taken from it.
		assertNotNull(NISecurityDatabaseManager.getDatabaseManager());
		db = NISecurityDatabaseManager.getDatabaseHelper();
		authenticator = NIClientAuthenticatorFactory.createClientAuthenticator(1);
		management = new NIManagementCommandAgent(null, new NIMessageRouterAddress(24, NITestNode.NAME));
		management.start();
		sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(23);
	}

	@AfterAll
	static void tearDown() {
		// Only the management agent is stopped; the node and channel 23 are left as they are.
		management.stop();
	}

	/**
	 * Picks the NISecurityService method by name and parameter count only, not by parameter types;
	 * if several match, the last one in getMethods order is used. The command goes to channel 6 of
	 * the test node, and its return address is channel 23, the one run reads from.
	 */
	static NICommand command(String name, Object... params) throws Exception {
		Method method = null;
		for (Method m : NISecurityService.class.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == params.length) {
				method = m;
			}
		}
		NICommand c = new NISecurityCommand(method, params);
		NICommandAddress a = new NICommandAddress();
		a.setDestinationAddress(new NIMessageRouterAddress(6, NITestNode.NAME));
		a.setReturnAddress(new NIMessageRouterAddress(23, NITestNode.NAME));
		c.setAddress(a);
		return c;
	}

	/** Runs a security service command on the security agent through the router. */
	static Object run(String name, Object... params) throws Exception {
		NICommand c = command(name, params);
		// The send must report status 9 before the test waits for an answer.
		assertEquals(9, sender.getNIMessageRouterOutputStream()
			.send(c.getAddress().getDestinationAddress(), new NICommandTransporter(c)).getStatus());
		// The read runs on its own thread so that the wait has a bound: f.get throws a
		// TimeoutException after 20 seconds instead of blocking the test forever.
		Future f = Executors.newSingleThreadExecutor().submit(() -> sender.getNIMessageRouterInputStream().readObject());
		NICommand back = ((NICommandTransporter) f.get(20, TimeUnit.SECONDS)).getCommand();
		back.checkException();
		return back.retrieveResponseData();
	}

	/**
	 * Returns the authenticator's code. In these tests 7 goes with an accepted login, 1 with a
	 * wrong password or an unknown user, and ACCOUNT_LOCKED with a locked account.
	 */
	static int login(String user, String password) {
		return authenticator.isAuthenticated(new NIAuthenticationInfo(user, password));
	}

	/**
	 * Builds the same command that run would send, but only asks the authorizer about it. A new
	 * NIAuthorizationInfo is read for each call, so a change to the stored account, such as
	 * admin's password change, shows in the next call.
	 */
	static boolean allowed(String user, String method, Object... params) throws Exception {
		return authorizer.isAuthorized(command(method, params), new NIAuthenticationInfo(user, "x"),
			new NIAuthorizationInfo(user));
	}

	@Test
	void firstStartAdminPasswordChangeAndUserAdministration() throws Exception {
		// the first start created the seven groups and admin/admin, new and expired
		assertEquals(7, db.getNumUserGroups());
		NIUserAccount admin = db.getUserAccount("admin");
		assertTrue(admin.isPasswordExpired());
		assertTrue(admin.isNewAccount());

		// admin logs in with its first password, but may only change it
		assertEquals(7, login("admin", "admin"));
		NIAuthorizationInfo first = new NIAuthorizationInfo("admin");
		assertTrue(first.isPasswordExpired() && first.isNewAccount());
		assertFalse(allowed("admin", "queryUserAccounts"));
		assertTrue(allowed("admin", "modifyUserAccountPassword", "admin", "abcde1f"));

		// the new password must meet the rules
		NISecurityResult bad = (NISecurityResult) run("modifyUserAccountPassword", "admin", "abc1");
		assertFalse(bad.isSuccessful());
		assertTrue(((NISecurityResult) run("modifyUserAccountPassword", "admin", "abcde1f")).isSuccessful());
		// After the change, the old password gets 1 like any other wrong password.
		assertEquals(1, login("admin", "admin"));
		assertEquals(7, login("admin", "abcde1f"));
		// The stored account is no longer expired, so admin has the full method list again and
		// queryUserAccounts is allowed.
		assertFalse(new NIAuthorizationInfo("admin").isPasswordExpired());
		assertTrue(allowed("admin", "queryUserAccounts"));

		// user administration
		NIUserAccountImpl user = new NIUserAccountImpl("watcher", "watch1er", new String[] { "Monitor" });
		assertTrue(((NISecurityResult) run("addUserAccount", user)).isSuccessful());
		assertTrue(((NIUserAccountsQueryResult) run("queryUserAccounts")).getUserAccountNames().contains("watcher"));
		// a security setting changed through the agent applies at the next login
		assertTrue(((NISecurityResult) run("setMaxFailedLogins", 1)).isSuccessful());
		assertEquals(1, ((NIMaxFailedLoginsQueryResult) run("queryMaxFailedLogins")).getMaxFailedLogins());
		// With the limit at 1, one wrong password locks watcher, so even the right password then
		// gets ACCOUNT_LOCKED.
		assertEquals(1, login("watcher", "wrong1pw"));
		assertEquals(NISecureClientAuthenticator.ACCOUNT_LOCKED, login("watcher", "watch1er"));
		assertTrue(((NISecurityResult) run("setMaxFailedLogins", 3)).isSuccessful());
		// The unlock is a separate step; the account stays locked until it runs.
		assertTrue(((NISecurityResult) run("unlockUserAccount", "watcher")).isSuccessful());
		assertEquals(7, login("watcher", "watch1er"));
		assertTrue(((NISecurityResult) run("deleteUserAccount", "watcher")).isSuccessful());
		// Once deleted, watcher is an unknown user and gets 1, the same code as a wrong password.
		assertEquals(1, login("watcher", "watch1er"));
	}

	/**
	 * Inserts the account straight into the database, not through the agent. The account is built
	 * with first1pw and then given the wanted password by setPassword; insertUserAccount must
	 * return 0.
	 */
	static void addUser(String name, String password, String group) {
		NIUserAccountImpl u = new NIUserAccountImpl(name, "first1pw", new String[] { group });
		u.setPassword(password);
		assertEquals(0, db.insertUserAccount(u));
	}

	@Test
	void wrongPasswordsLockTheAccount() {
		addUser("locky", "lockme1a", "Monitor");
		assertEquals(1, login("locky", "wrong"));
		assertEquals(1, login("locky", "wrong"));
		// a good login resets the count
		assertEquals(7, login("locky", "lockme1a"));
		// Three wrong passwords in a row lock the account; the two earlier failures do not add to
		// these because the good login reset the count.
		for (int i = 0; i < 3; i++) {
			assertEquals(1, login("locky", "wrong"));
		}
		// The lock is kept on the stored account, not only in the authenticator.
		assertTrue(db.getUserAccount("locky").isAccountLocked());
		assertEquals(NISecureClientAuthenticator.ACCOUNT_LOCKED, login("locky", "lockme1a"));
		// An unknown user gets the same 1 as a wrong password.
		assertEquals(1, login("nobody", "lockme1a"));
	}

	@Test
	void oldPasswordExpiresAtLogin() throws Exception {
		addUser("aged", "agedpw1a", "Monitor");
		addUser("fresh", "freshpw1a", "Monitor");
		// The aged password is set to 366 days old and the fresh one to 10 days old.
		backdate("aged", 366);
		backdate("fresh", 10);
		// Both logins still give 7; the expiry shows only in the authorization info that is read
		// afterwards.
		assertEquals(7, login("aged", "agedpw1a"));
		assertEquals(7, login("fresh", "freshpw1a"));
		NIAuthorizationInfo aged = new NIAuthorizationInfo("aged");
		assertTrue(aged.isPasswordExpired());
		assertFalse(aged.isNewAccount());
		// An account that is expired but not new is left with exactly one allowed method, the
		// password change, which is found by parsing the stored method string.
		assertEquals(1, aged.getAllowedMethods().length);
		assertEquals(NISecurityUtil.MODIFY_PWD_METHOD_NAME,
			NISecurityUtil.parseMethodName(aged.getAllowedMethods()[0]));
		assertFalse(new NIAuthorizationInfo("fresh").isPasswordExpired());
	}

	/**
	 * Sets the private lastPasswordChange by reflection, then writes the account back with
	 * updateUserAccount, which must return 0. For 366 days this gives 366 × 86400000 = 31622400000
	 * ms before now. The L suffix keeps the product in long; an int product would overflow from 25
	 * days on.
	 */
	static void backdate(String name, int days) throws Exception {
		NIUserAccountImpl u = (NIUserAccountImpl) db.getUserAccount(name);
		Field f = NIUserAccountImpl.class.getDeclaredField("lastPasswordChange");
		f.setAccessible(true);
		f.set(u, new Date(System.currentTimeMillis() - days * 86400000L));
		assertEquals(0, db.updateUserAccount(name, u));
	}

	@Test
	void groupMethodLists() throws Exception {
		addUser("mon", "monitor1a", "Monitor");
		addUser("logic", "logical1a", "OperatorLogicalConf");
		addUser("nogroup", "nogroup1a", "Default");
		assertTrue(allowed("mon", "queryUserAccount", "mon"));
		// own account only
		assertFalse(allowed("mon", "queryUserAccount", "admin"));
		// Monitor may not add accounts, OperatorLogicalConf may not change the failed-login limit,
		// and Default, whose method list is empty, may not even change its own password.
		assertFalse(allowed("mon", "addUserAccount", new NIUserAccountImpl("x", "y")));
		assertFalse(allowed("logic", "setMaxFailedLogins", 5));
		assertFalse(allowed("nogroup", "modifyUserAccountPassword", "nogroup", "abcde2f"));
		assertEquals(0, NISecurityDefault.getMethodsForUserGroup("Default").length);

		// The lists hold methods in their Method.toString form. Every public NISecurityService
		// method must be in the Administrator list; the test fails naming the method that is
		// missing.
		String[] admin = NISecurityDefault.getMethodsForUserGroup("Administrator");
		for (Method m : NISecurityService.class.getMethods()) {
			assertTrue(Arrays.asList(admin).contains(m.toString()), m.getName());
		}
		// Each Monitor entry must read as read-only by its name prefix, belong to a service whose
		// name contains Event, or be the password change; the failure message is the entry itself.
		for (String m : NISecurityDefault.getMethodsForUserGroup("Monitor")) {
			String name = NISecurityUtil.parseMethodName(m);
			String service = NISecurityUtil.parseServiceName(m);
			assertTrue(name.startsWith("query") || name.startsWith("get") || name.startsWith("list")
				|| name.startsWith("is") || service.contains("Event")
				|| name.equals(NISecurityUtil.MODIFY_PWD_METHOD_NAME), m);
		}
	}

	@Test
	void passwordRules() {
		// abcde1f, with 7 characters, is accepted, while the 17-character case below is refused,
		// so the upper length bound lies between these two.
		assertTrue(NIPasswordRules.isPasswordFormatValid("abcde1f", "admin"));
		assertFalse(NIPasswordRules.isPasswordFormatValid("abcd12", "admin"));      // ends in digit
		assertFalse(NIPasswordRules.isPasswordFormatValid("abcdefg", "admin"));     // no digit
		assertFalse(NIPasswordRules.isPasswordFormatValid("a1b2c3d", "admin"));     // 4 letters
		assertFalse(NIPasswordRules.isPasswordFormatValid("xadmin1x", "admin"));    // user name
		assertFalse(NIPasswordRules.isPasswordFormatValid("abc-de1f", "admin"));    // not alphanumeric
		assertFalse(NIPasswordRules.isPasswordFormatValid("abcdefghijklmn1op", "admin")); // 17 chars
	}
}
