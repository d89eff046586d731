/*
 * Assigns docbase users one of four nested roles according to the integer client capability stored
 * on their user object. The roles form a parent chain in which administrator comes above
 * coordinator, coordinator above contributor and contributor above consumer. Capabilities are
 * cached per docbase and user in a map guarded by its own lock. A daemon thread started by each
 * instance clears that cache every 600000 ms, which is ten minutes. setConfigService must be
 * called before any user lookup, because the session comes from the config service's docbase
 * context.
 */
package com.seldevia.services.config.role;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IRoleModelAdaptor;
import com.seldevia.services.config.util.Trace;

import java.util.HashMap;

public class ClientCapabilityRoleModel implements IRoleModelAdaptor, IConfigServiceConsumer {
	/**
	 * Each role's parent is the next lower role, and consumer has none. Map keys are lowercase,
	 * matching the normalisation in findRole.
	 */
	public ClientCapabilityRoleModel() {
		ClientCapabilityRole roleConsumer = new ClientCapabilityRole(CONSUMER_ROLE, null, CONSUMER_CLIENT_CAPABILITY);
		this.m_hashRoleName2Role.put(CONSUMER_ROLE, roleConsumer);

		ClientCapabilityRole roleContributor = new ClientCapabilityRole(CONTRIBUTOR_ROLE, roleConsumer,
				CONTRIBUTOR_CLIENT_CAPABILITY);
		this.m_hashRoleName2Role.put(CONTRIBUTOR_ROLE, roleContributor);

		ClientCapabilityRole roleCoordinator = new ClientCapabilityRole(COORDINATOR_ROLE, roleContributor,
				COORDINATOR_CLIENT_CAPABILITY);
		this.m_hashRoleName2Role.put(COORDINATOR_ROLE, roleCoordinator);

		ClientCapabilityRole roleAdministrator = new ClientCapabilityRole(ADMINISTRATOR_ROLE, roleCoordinator,
				ADMINISTRATOR_CLIENT_CAPABILITY);
		this.m_hashRoleName2Role.put(ADMINISTRATOR_ROLE, roleAdministrator);

		// Periodically clears the cached client capabilities.
		Runnable runnable = new Runnable() {
			public void run() {
				for (;;) {
					try {
						Thread.sleep(600000L);
					} catch (InterruptedException e) {
					}
					ClientCapabilityRoleModel.this.refresh();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Locks the same map as getClientCapability, so a clear cannot land between a cache miss and
	 * its store.
	 */
	public void refresh() {
		synchronized (this.m_capabilityMap) {
			if (Trace.ROLESERVICE) {
				Trace.println(this, "ClientCapabilityRoleModel - clearing role cache");
			}
			this.m_capabilityMap.clear();
		}
	}

	/**
	 * A user not found in the docbase caches NOT_A_USER, which getClientCapabilityRole reports as
	 * consumer. DfException is rethrown unchecked.
	 */
	public String getUserRole(String strUserName) {
		String strRole = null;
		try {
			IDfSession sessionDf = this.m_configService.getDocbaseContext().getCurrentDfSession();

			int nClientCapability = getClientCapability(sessionDf, strUserName);

			strRole = getClientCapabilityRole(nClientCapability);
		} catch (DfException e) {
			throw new RuntimeException("Failed  to get client capability", e);
		}

		return strRole;
	}

	public String[] getUserRoles(String strUserName) {
		String strRole = getUserRole(strUserName);

		String[] roles = { strRole };
		return roles;
	}

	/**
	 * The exact name "consumer" is granted to any existing user. Other names are matched after
	 * lowercasing and trimming, and are granted when the role's capability is at most the user's.
	 * For example, a user with capability 4 asking for "Contributor" gets 2 <= 4, which is true,
	 * while asking for administrator gets 8 <= 4, which is false. NOT_A_USER (-1) fails every
	 * comparison, and unknown or null role names give false.
	 */
	public boolean isUserAssignedRole(String strUserName, String strRoleName, IContext ctx) {
		boolean fIsAssigned = false;
		try {
			IDfSession sessionDf = this.m_configService.getDocbaseContext().getCurrentDfSession();

			if (strRoleName != null) {
				int nClientCapability = getClientCapability(sessionDf, strUserName);

				if ((nClientCapability != NOT_A_USER) && (strRoleName.equals(CONSUMER_ROLE))) {
					fIsAssigned = true;
				} else {
					ClientCapabilityRole roleRequested = findRole(strRoleName);
					if (roleRequested != null) {
						if (roleRequested.getClientCapability() <= nClientCapability)
							fIsAssigned = true;
					}
				}
			}
		} catch (DfException e) {
			throw new RuntimeException("Failed to get client capability", e);
		}

		return fIsAssigned;
	}

	/**
	 * Returns the next lower role in the fixed chain, so "ADMINISTRATOR" gives "coordinator".
	 * Consumer and unknown names give null.
	 */
	public String getParentRole(String strUserName, String strRoleName) {
		String strParentRoleName = null;

		ClientCapabilityRole roleSource = findRole(strRoleName);
		if (roleSource != null) {
			ClientCapabilityRole roleParent = roleSource.getParentRole();
			if (roleParent != null) {
				strParentRoleName = roleParent.getName();
			}
		}

		return strParentRoleName;
	}

	public void setConfigService(IConfigService service) {
		this.m_configService = service;
	}

	private ClientCapabilityRole findRole(String strRoleName) {
		ClientCapabilityRole roleReturn = null;
		if (strRoleName != null) {
			strRoleName = strRoleName.toLowerCase().trim();

			roleReturn = this.m_hashRoleName2Role.get(strRoleName);
		}

		return roleReturn;
	}

	/**
	 * The cache key is the docbase id followed directly by the user name. The miss, fetch and
	 * store all happen under the map lock, so concurrent callers for one key query the docbase
	 * once. A missing user is cached as NOT_A_USER too, so it is not queried again until the next
	 * clear.
	 */
	private int getClientCapability(IDfSession sessionDf, String strUserName) throws DfException {
		Integer nClientCapability = null;

		String strDocbaseId = sessionDf.getDocbaseId();
		StringBuffer stringKey = new StringBuffer(strDocbaseId.length() + strUserName.length());
		stringKey.append(strDocbaseId).append(strUserName);
		String strUserDocbaseRole = stringKey.toString();

		synchronized (this.m_capabilityMap) {
			nClientCapability = this.m_capabilityMap.get(strUserDocbaseRole);

			if (nClientCapability == null) {
				IDfUser userTest = sessionDf.getUser(strUserName);
				if (userTest != null) {
					userTest.fetch(null);
					int nCC = userTest.getClientCapability();

					nClientCapability = new Integer(getValidClientCapability(nCC));
				} else {
					nClientCapability = new Integer(NOT_A_USER);
				}

				this.m_capabilityMap.put(strUserDocbaseRole, nClientCapability);

				if (Trace.ROLESERVICE) {
					StringBuffer strMessage = new StringBuffer(100);
					strMessage.append("ClientCapabilityRoleModel - caching client capability, user: '");
					strMessage.append(strUserName);
					strMessage.append("', docbase: '");
					strMessage.append(sessionDf.getDocbaseName());
					strMessage.append("', client capability: '");
					strMessage.append(getClientCapabilityRole(nClientCapability.intValue()));
					strMessage.append("'");
					Trace.println(this, strMessage.toString());
				}
			}

		}

		return nClientCapability.intValue();
	}

	/**
	 * Only the exact values 1, 2, 4 and 8 are kept; anything else, such as 0, 6 or 16, becomes
	 * consumer (1).
	 */
	private static int getValidClientCapability(int nClientCapability) {
		if ((nClientCapability != ADMINISTRATOR_CLIENT_CAPABILITY) && (nClientCapability != COORDINATOR_CLIENT_CAPABILITY)
				&& (nClientCapability != CONTRIBUTOR_CLIENT_CAPABILITY) && (nClientCapability != CONSUMER_CLIENT_CAPABILITY)) {
			nClientCapability = CONSUMER_CLIENT_CAPABILITY;
		}

		return nClientCapability;
	}

	/**
	 * Any value other than 8, 4 or 2, including NOT_A_USER, maps to consumer.
	 */
	private static String getClientCapabilityRole(int nClientCapability) {
		String strCapabilityRole = null;
		if (nClientCapability == ADMINISTRATOR_CLIENT_CAPABILITY) {
			strCapabilityRole = ADMINISTRATOR_ROLE;
		} else if (nClientCapability == COORDINATOR_CLIENT_CAPABILITY) {
			strCapabilityRole = COORDINATOR_ROLE;
		} else if (nClientCapability == CONTRIBUTOR_CLIENT_CAPABILITY) {
			strCapabilityRole = CONTRIBUTOR_ROLE;
		} else {
			strCapabilityRole = CONSUMER_ROLE;
		}

		return strCapabilityRole;
	}

	private HashMap<String, ClientCapabilityRole> m_hashRoleName2Role = new HashMap<String, ClientCapabilityRole>();

	private final HashMap<String, Integer> m_capabilityMap = new HashMap<String, Integer>(89, 1.0F);
	private IConfigService m_configService = null;

	protected static final String CONSUMER_ROLE = "consumer";
	protected static final String CONTRIBUTOR_ROLE = "contributor";
	protected static final String COORDINATOR_ROLE = "coordinator";
	protected static final String ADMINISTRATOR_ROLE = "administrator";

	/**
	 * Higher values stand for wider roles, which is what makes the <= comparison in
	 * isUserAssignedRole grant all lower roles.
	 */
	protected static final int ADMINISTRATOR_CLIENT_CAPABILITY = 8;
	protected static final int COORDINATOR_CLIENT_CAPABILITY = 4;
	protected static final int CONTRIBUTOR_CLIENT_CAPABILITY = 2;
	protected static final int CONSUMER_CLIENT_CAPABILITY = 1;

	/**
	 * Lower than every real capability, so no role comparison grants anything to it.
	 */
	protected static final int NOT_A_USER = -1;

	/**
	 * Fields are set only in the constructor, so the role chain stays fixed after the model is
	 * built.
	 */
	static class ClientCapabilityRole {
		ClientCapabilityRole(String strName, ClientCapabilityRole roleParent,
				int nClientCapability) {
			this.m_strName = strName;
			this.m_roleParent = roleParent;
			this.m_clientCapability = nClientCapability;
		}

		String getName() {
			return this.m_strName;
		}

		ClientCapabilityRole getParentRole() {
			return this.m_roleParent;
		}

		int getClientCapability() {
			return this.m_clientCapability;
		}

		private String m_strName = null;
		private ClientCapabilityRole m_roleParent = null;
		private int m_clientCapability = 0;
	}
}
