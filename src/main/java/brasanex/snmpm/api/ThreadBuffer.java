/*
 * Runs a background loop that takes search requests from the search IO, starts each one as a
 * SearchTask, and pushes the agent buffer to the agent IO. sdata is marked complete and written
 * once before looping, then one pass runs every 1.5 seconds until stopThread clears running. After
 * the loop ends, the AgentBuffer and AgentTmp singletons are cleared.
 */
package brasanex.snmpm.api;

import brasanex.snmpm.io.AgentIO;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.LevelPool;
import brasanex.tool.Tool;

public class ThreadBuffer extends Thread {
	private AppService service;
	private SearchIO searchIO;
	private AgentIO agentIO;
	/**
	 * Handed to every SearchTask started here.
	 */
	private LevelPool pool = new LevelPool(1);
	private SearchData sdata = new SearchData();
	private SearchTask searchTask;
	private volatile boolean running = true;
	
	public ThreadBuffer(AppService service){
		this.service = service;
		searchIO = service.getSearchIO();
		agentIO = service.getAgentIO(); 
	}
	
	public void stopThread(){
		running = false;
		Tool.sleep(500);
	}
	
	public void run(){
		running = true;
		try{
			sdata.complete();
			searchIO.writeComplete(sdata);
		}catch(Exception e){
			LogFileSnmp.getInstance().error("ThradBuffer : run() : writeComplete exception=" + e.toString());
		}
		while(running){
			try{
				// Exceptions are swallowed so one failed pass does not end the loop.
				this.runOne();
			}catch(Exception e){
			}
			Tool.sleep(1500);
		}
		AgentBuffer.instance().clear();
		AgentTmp.instance().clear();
	}
	
	private void runOne(){
		try{
			// The same sdata object is handed to each SearchTask it starts.
			synchronized(sdata){
				// While a search runs only the cancel flag is read, and a cancelled task is
				// stopped and dropped; setting running before the task starts keeps the next pass
				// from launching a second search.
				if(sdata.getRunning()){
					searchIO.readCancel(sdata);
					if(sdata.getCancel() && searchTask != null){
						searchTask.stopSearch();
						searchTask = null;
					}
				}else{
					searchIO.readSearchData(sdata);
					if(sdata.validIP() && !sdata.getCancel()){
						sdata.setRunning(true);
						searchTask = new SearchTask(service, sdata, pool);
						Thread t = new Thread(searchTask);
						t.start();
					}
				}
			}
		}catch(Exception e){
			LogFileSnmp.getInstance().error("ThradBuffer : runOne() : getSearchMes exception=" + e.toString());
		}
		try{
			// Runs in its own try so a failed search step does not skip the agent update.
			agentIO.updateAgents(AgentBuffer.instance());
		}catch(Exception e){
			LogFileSnmp.getInstance().error("ThradBuffer : runOne() : getAgentMes exception=" + e.toString());
		}
	}
}
