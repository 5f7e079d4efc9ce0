// Plays the workflow platform's part, which is not available here: starts a Spring context over the
// plug-ins and the stand-ins, runs the plug-in that a request file names and prints what it returns.
package usercalc.example;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.session.DefaultBpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.session.DefaultBpmUserCalcPluginSession.BpmDelegateTask;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcPluginUtil;
import com.lc.ibps.bpmn.plugin.usercalc.cusers.def.CusersPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.cusers.runtime.CusersPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.group.def.GroupPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.group.runtime.GroupPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.level.def.LevelDefine;
import com.lc.ibps.bpmn.plugin.usercalc.level.runtime.LevelPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.role.def.RolePluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.role.runtime.RolePlugin;
import com.lc.ibps.bpmn.plugin.usercalc.usergrade.def.UserGradePluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.usergrade.runtime.UserGradePlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Entry point for both the command line and the tests. main reads one request and prints one
 * answer, while run can be called many times and shares one Spring context across the calls.
 */
public class RunPlugin {

	/**
	 * Shared by the file read, the JSON output and the convertValue calls, which turn the
	 * request's plain maps into ExecutorVar and the definition classes through their setters.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Each plug-in's bean class and definition class, by the name a request gives. */
	private static final Map<String, Class<?>[]> PLUGINS = Map.of(
			"cusers", new Class<?>[] { CusersPlugin.class, CusersPluginDefine.class },
			"group", new Class<?>[] { GroupPlugin.class, GroupPluginDefine.class },
			"level", new Class<?>[] { LevelPlugin.class, LevelDefine.class },
			"role", new Class<?>[] { RolePlugin.class, RolePluginDefine.class },
			"usergrade", new Class<?>[] { UserGradePlugin.class, UserGradePluginDefine.class });

	/**
	 * Created by the first run call and reused afterwards, so every plug-in bean, and AppUtil's
	 * static context, belongs to that first context.
	 */
	private static AnnotationConfigApplicationContext context;

	/**
	 * args[0] must name a JSON file holding one object with plugin and define, and optionally task
	 * and variables; with no argument, args[0] throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws IOException {
		Map<String, Object> request = MAPPER.readValue(new File(args[0]), new TypeReference<Map<String, Object>>() {});
		// The result list is written with the same mapper, so each element is printed through its
		// getters, e.g. a BpmIdentity as id, name, type and partyType.
		System.out.println(MAPPER.writeValueAsString(run(request)));
	}

	/**
	 * Runs the request's plug-in ("org": UserCalcPluginUtil.getOrgs) on its definition, process
	 * variables and task, in the one Spring context of this run.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<?> run(Map<String, Object> request) {
		// Started lazily under the method's lock, so two threads can't both see null and build two
		// contexts. Scanning com.lc.ibps registers the @Component classes of that package tree,
		// which is how getBean below finds the plug-in classes.
		if (context == null) {
			context = new AnnotationConfigApplicationContext("com.lc.ibps");
		}
		// A request without plugin skips the org branch and reaches PLUGINS.get(null), which on a
		// Map.of map throws NullPointerException.
		String plugin = (String) request.get("plugin");
		Map<String, Object> define = (Map<String, Object>) request.get("define");
		// Without a task, key and name are both null, and BpmDelegateTask keeps them as they are.
		Map<String, String> task = (Map<String, String>) request.getOrDefault("task", Map.of());
		// Copied into a new HashMap, so the session and getOrgs get a mutable map even when the
		// caller passed Map.of, and nothing written to it reaches the request.
		Map<String, Object> variables = new HashMap<>((Map<String, Object>) request.getOrDefault("variables", Map.of()));
		// The same variables object is wrapped in the session and also passed to getOrgs below.
		DefaultBpmUserCalcPluginSession session = new DefaultBpmUserCalcPluginSession(variables,
				new BpmDelegateTask(task.get("key"), task.get("name")));
		// org names no bean: the static helper gets the define's executorVar, converted from its
		// map to ExecutorVar, plus its orgAlias, nodeId and source strings; a missing key passes
		// null.
		if ("org".equals(plugin)) {
			return UserCalcPluginUtil.getOrgs(MAPPER.convertValue(define.get("executorVar"), ExecutorVar.class),
					(String) define.get("orgAlias"), (String) define.get("nodeId"), session, variables, (String) define.get("source"));
		}
		// Any other name must be a key of PLUGINS, where [0] is the bean class and [1] the
		// definition class.
		Class<?>[] classes = PLUGINS.get(plugin);
		// Unknown names fail here with the valid names listed; the order of a Map.of key set is
		// not fixed, so the list may come out in any order.
		if (classes == null) {
			throw new IllegalArgumentException("Unknown plugin " + plugin + ": use org or one of " + PLUGINS.keySet());
		}
		// The bean is taken from the shared context by its class, so under Spring's default
		// singleton scope each plug-in is one instance across all runs.
		AbstractUserCalcPlugin bean = (AbstractUserCalcPlugin) context.getBean(classes[0]);
		// convertValue fills the definition through its setters; a define key the class has no
		// property for, such as roleKey sent to level, makes Jackson's default settings throw
		// IllegalArgumentException.
		return bean.execute(session, (IBpmPluginDefine) MAPPER.convertValue(define, classes[1]));
	}
}
