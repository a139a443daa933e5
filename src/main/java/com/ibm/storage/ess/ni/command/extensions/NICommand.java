package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.commandagent.common.NIOwnership;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.resource.NIResourceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * A command is a call of one method of a service interface (NILogicalConfigurationService,
 * NISecurityService, ...), sent by a client, carried by the server and the message router to the
 * command agent whose service object implements that interface, run there, and sent back with its
 * result or its exception.
 *
 * A java.lang.reflect.Method can't be serialized, so the command carries the method by its names:
 * the declaring interface, the method and its parameter types. The parameters travel in
 * serialized form, and are made objects again only where they are used (reconstructParameters),
 * so the server and the router carry a command without needing the parameters' classes.
 */
public class NICommand implements NICommunication
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = NILoggerFactory.getLogger(NICommand.class);

	/**
	 * Where a client's command goes unless its sender says otherwise: the command agent (channel
	 * 2), or for NISecurityService the security agent (channel 6), of the console's server HMC1.
	 * The server sets the return address.
	 */
	private static final String DEFAULT_SERVER = "HMC1";
	private static final int AGENT_CHANNEL = 2;
	private static final int SECURITY_CHANNEL = 6;
	private static final String SECURITY_SERVICE = "com.ibm.storage.ess.ni.services.NISecurityService";

	private NICommandID id = null;

	private NICommandAddress address = new NICommandAddress();

	/**
	 * Fully qualified name of the interface that declares the method; null for the commands that
	 * carry no service method.
	 */
	private String serviceName = null;

	private String methodName = null;

	private String[] parameterTypes = new String[0];

	/**
	 * The parameters as objects. Not serialized: written into parameterData instead.
	 */
	protected transient Object[] params = null;

	/**
	 * The parameters as they were last sent.
	 */
	private byte[] parameterData = null;

	/**
	 * Set by applyOwnership: false when none of the command's resources are on this node.
	 */
	protected boolean resourcesOnNode = true;

	/**
	 * A command that imparts a change is not idempotent, and it is never sent twice.
	 */
	private boolean idempotent = true;

	private Object responseData = null;

	private Exception exception = null;

	/**
	 * Constructor for the commands that carry no service method.
	 */
	public NICommand()
	{
		super();
	}

	/**
	 * Constructor for this class.
	 *
	 * @param method the service interface method to call
	 * @param parameters its arguments
	 */
	public NICommand(Method method, Object[] parameters)
	{
		this(method, parameters, false);
	}

	/**
	 * Constructor for this class.
	 *
	 * @param method the service interface method to call
	 * @param parameters its arguments
	 * @param imparted true if the call imparts a change (it is then not idempotent and is never
	 *        sent again after a time-out)
	 */
	public NICommand(Method method, Object[] parameters, boolean imparted)
	{
		super();
		serviceName = method.getDeclaringClass().getName();
		methodName = method.getName();
		Class[] types = method.getParameterTypes();
		parameterTypes = new String[types.length];
		for (int i = 0; i < types.length; i++)
			parameterTypes[i] = types[i].getName();
		params = (parameters == null) ? new Object[0] : parameters;
		idempotent = !imparted;
		address.setDestinationAddress(new NIMessageRouterAddress(
			SECURITY_SERVICE.equals(serviceName) ? SECURITY_CHANNEL : AGENT_CHANNEL, DEFAULT_SERVER));
	}

	public NICommandID getID()
	{
		return id;
	}

	public void setID(NICommandID id)
	{
		this.id = id;
	}

	public NICommandAddress getAddress()
	{
		return address;
	}

	public void setAddress(NICommandAddress address)
	{
		this.address = address;
	}

	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * @return the fully qualified name of the interface declaring the method
	 */
	public String getServiceName()
	{
		return serviceName;
	}

	public boolean isIdempotent()
	{
		return idempotent;
	}

	/**
	 * @return the parameters, made objects again from their serialized form where needed
	 */
	public Object[] getParameters()
	{
		reconstructParameters(true);
		return params;
	}

	/**
	 * Makes the parameters objects again from the form in which they were sent.
	 *
	 * @param keepExisting true to keep parameters that are already objects; false to always make
	 *        a fresh copy, as a command does before it alters its parameter list
	 */
	public void reconstructParameters(boolean keepExisting)
	{
		if (parameterData != null && (params == null || !keepExisting))
		{
			try
			{
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(parameterData));
				in.setObjectInputFilter(NICommunication.CLASS_FILTER);
				params = (Object[])in.readObject();
				in.close();
			}
			catch (IOException e)
			{
				logger.throwable(e);
				throw new IllegalStateException("parameters of " + this + " can't be read: " + e);
			}
			catch (ClassNotFoundException e)
			{
				logger.throwable(e);
				throw new IllegalStateException("parameters of " + this + " can't be read: " + e);
			}
		}
	}

	/**
	 * Records the exception the command ended with; checkException throws it at the client.
	 */
	public void setException(Exception exception)
	{
		this.exception = exception;
	}

	/**
	 * Throws the exception the command ended with, if any. An exception that is not an
	 * NIServerException comes as an NIServerException (code 0) with it as the cause.
	 */
	public void checkException() throws NIServerException
	{
		if (exception instanceof NIServerException)
			throw (NIServerException)exception;
		if (exception != null)
		{
			NIServerException e = new NIServerException(0, exception.toString());
			e.initCause(exception);
			throw e;
		}
	}

	/**
	 * @return what the service method returned; null until the command has run, or if it failed
	 */
	public Object retrieveResponseData()
	{
		return responseData;
	}

	/**
	 * Decides whether any of the command's resources are on this node. A plain command applies
	 * wherever it is sent; the command classes that address resources narrow this.
	 */
	public void applyOwnership(NIOwnership ownership)
	{
		resourcesOnNode = true;
	}

	public boolean areResourceOnNode()
	{
		return resourcesOnNode;
	}

	/**
	 * @return false if the command has nothing to do on this node and goes straight back
	 */
	public boolean verify()
	{
		return true;
	}

	/**
	 * Runs the command in the command agent: calls the method on the service object that
	 * implements its interface, keeps the result or the exception, and sends the command back
	 * where it came from.
	 */
	public void execute(NIServicesInterface servicesInterface, NIResponseInterface responseInterface)
	{
		try
		{
			Object service = servicesInterface.getService(serviceName);
			if (service == null)
			{
				setException(new NIUnsupportedException("no service " + serviceName + " for " + methodName));
			}
			else
			{
				responseData = getMethod().invoke(service, getParameters());
				// Service agents answer with IOUs, which don't serialize: send what they redeem to.
				// An IOU alone in an array stands for the whole array.
				if (responseData instanceof Object[] && ((Object[])responseData).length == 1
						&& ((Object[])responseData)[0] instanceof NIIou)
					responseData = ((NIIou)((Object[])responseData)[0]).redeem();
				else if (responseData instanceof NIIou)
					responseData = ((NIIou)responseData).redeem();
				if (responseData instanceof Exception)
				{
					setException((Exception)responseData);
					responseData = null;
				}
			}
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getTargetException();
			logger.debug_general("command " + this + " ended with " + t);
			if (t instanceof Exception)
				setException((Exception)t);
			else
				setException(new NIServerException(0, t.toString()));
		}
		catch (ClassNotFoundException e)
		{
			logger.throwable(e);
			setException(new NIUnsupportedException(e.toString()));
		}
		catch (NoSuchMethodException e)
		{
			logger.throwable(e);
			setException(new NIUnsupportedException(e.toString()));
		}
		catch (Exception e)
		{
			logger.throwable(e);
			setException(new NIServerException(0, e.toString()));
		}
		// The result goes back toward the sender.
		getAddress().reverseAddress();
		responseInterface.send(this);
	}

	/**
	 * Forgets which setters were called on the resources among the parameters, once the command
	 * has run.
	 */
	public void clearResourceSetMethods()
	{
		if (params != null)
			clearSetMethods(params);
	}

	private static void clearSetMethods(Object[] objects)
	{
		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i] instanceof NIResourceImpl)
				((NIResourceImpl)objects[i]).clearSetMethods();
			else if (objects[i] instanceof Object[])
				clearSetMethods((Object[])objects[i]);
		}
	}

	/**
	 * Finds the method again from its names.
	 */
	private Method getMethod() throws ClassNotFoundException, NoSuchMethodException
	{
		ClassLoader loader = getClass().getClassLoader();
		Class[] types = new Class[parameterTypes.length];
		for (int i = 0; i < types.length; i++)
			types[i] = toClass(parameterTypes[i], loader);
		return Class.forName(serviceName, false, loader).getMethod(methodName, types);
	}

	private static Class toClass(String name, ClassLoader loader) throws ClassNotFoundException
	{
		if (name.equals("boolean")) return boolean.class;
		if (name.equals("byte")) return byte.class;
		if (name.equals("char")) return char.class;
		if (name.equals("short")) return short.class;
		if (name.equals("int")) return int.class;
		if (name.equals("long")) return long.class;
		if (name.equals("float")) return float.class;
		if (name.equals("double")) return double.class;
		return Class.forName(name, false, loader);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		if (params != null)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream paramOut = new ObjectOutputStream(bytes);
			paramOut.writeObject(params);
			paramOut.close();
			parameterData = bytes.toByteArray();
		}
		out.defaultWriteObject();
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer().append(getClass().getName()).append(" (").append(id)
			.append(", ").append(address).append(")");
		if (methodName != null)
			buffer.append(": ").append(serviceName).append(".").append(methodName);
		return buffer.toString();
	}
}
