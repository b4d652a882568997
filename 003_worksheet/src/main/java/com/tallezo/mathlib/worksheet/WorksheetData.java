package com.tallezo.mathlib.worksheet;

import com.tallezo.client.dag.Dag;
import com.tallezo.client.dag.DagBuilder;
import com.tallezo.externalcall.MapleException;
import com.tallezo.openmaple.Algebraic;
import com.tallezo.openmaple.Numeric;
import com.tallezo.util.Base64Encoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class WorksheetData {

    protected LinkedHashMap fData;     // Element --> ExecutionGroupData

    protected Element fCurrentExecutionGroup;

    protected Iterator  fDataIterator;
    protected ExecutionGroupData  fCurrentGroupData;
    protected StringBuffer fCurrentInput;
    protected LinkedList fCurrentOutput;

    protected int fInputCounter;
    protected int fOutputCounter;

    protected static final boolean DEBUG = false;
    protected static Logger logger;
    
    
    /**
     * ExecutionGroupData
     * 
     * Public struct for storing worksheet data. 
     * 
     */
    public class ExecutionGroupData {
    	
    	public String []     input;
        public OutputData[] output;
    	public ExecutionGroupData(String []      input,
                                  OutputData []   output){
    		this.input = input;
    		this.output = output;
    	}
    }


    public WorksheetData(){
        fData = new LinkedHashMap();
        fCurrentInput = new StringBuffer();
        fCurrentOutput = new LinkedList();
    }

    public void clear(){
        fData = new LinkedHashMap();
        fCurrentInput.setLength(0);
        fCurrentOutput.clear();
    }

    public void startNewExecutionGroup(Element executionGroup){
        fCurrentInput.setLength(0);
        fCurrentOutput.clear();
        fCurrentExecutionGroup = executionGroup;
    }


    public void flush(){
        if(fCurrentExecutionGroup != null){
            String input = fCurrentInput.toString();
            String []      inputSplit = null;
            try{
                inputSplit = splitInput(input);
            }
            catch(MapleException mex){
                // fall back to the unsplit input
                inputSplit = new String [] { input };
            }
            Object []      outputData = fCurrentOutput.toArray();
            OutputData []   outputSplit = new OutputData[outputData.length];
            System.arraycopy(outputData, 0, outputSplit, 0, outputData.length);
            ExecutionGroupData groupData = new ExecutionGroupData(inputSplit, outputSplit);
            fData.put(fCurrentExecutionGroup, groupData);
        }
    }

    public void flush(String []input, OutputData[] output){
        if(fCurrentExecutionGroup != null){
            ExecutionGroupData groupData = new ExecutionGroupData(input, output);
            fData.put(fCurrentExecutionGroup, groupData);
        }
    }


    public void addInput(String input){
        if(input == null || "".equals(input)){ return; }
        input = input.trim();
        if(input == null || "".equals(input)){ return; }
        
        // input starting with ! or ? is skipped
        switch(input.charAt(0)){
            case '!' :
            case '?' :
                return;
        }
        
        // strip comments
        String actualInput;
        int comment_index = input.indexOf('#');
        switch (comment_index)
        {
        	case -1:	// no comment
        	case  0:	// comment first
        	{
        		actualInput = input;
        		break;
        	}
        	default:	// comment was found if not first
        	{
        		actualInput = input.substring(0, comment_index);
        		break;
        	}
        }
       	fCurrentInput.append(actualInput);
    }

    public void addOutput(OutputData output){
        fCurrentOutput.addLast(output);
    }
    
    public void addTextOutput(String output){
        if(output != null){
            fCurrentOutput.addLast(new OutputData(output, 1));
        }
    }

    public void addMathOutput(String encodedOutput){
        // Decode the base 64 encoded string
        try {
            
            Dag mapleDag = DagBuilder.createDag(Base64Encoder.decode(encodedOutput).getBytes());
            
            //Convert it to lprint notation
            String decodedOutput = DagBuilder.lPrint(mapleDag) + ";";
            fCurrentOutput.addLast(new OutputData(decodedOutput, 0));
        }
        catch (IOException e) {
        }
    }



    public void resetIterator(){
        this.fDataIterator = fData.keySet().iterator();
    }

    public int getNumberOfExecutionGroups(){
        return fData.size();
    }

    public boolean hasMoreExecutionGroups(){
        return this.fDataIterator.hasNext();
    }

    public void goToNextExecutionGroup(){
        fInputCounter = 0;
        fOutputCounter = 0;
        this.fCurrentExecutionGroup = (Element)this.fDataIterator.next();
        this.fCurrentGroupData = (ExecutionGroupData)fData.get(fCurrentExecutionGroup);
    }



    public Element getCurrentExecutionGroup(){
        return fCurrentExecutionGroup;
    }

    public void setInput(String []input){
        this.fCurrentGroupData.input = input;
    }

    public void setOutput(OutputData []output){
        this.fCurrentGroupData.output = output;
    }


    public boolean hasMoreInput(){
        if(this.fCurrentGroupData.input == null){ return false; }
        return (fInputCounter < this.fCurrentGroupData.input.length);
    }

    public String [] getCurrentInput(){
        return this.fCurrentGroupData.input;
    }
    
    public OutputData[] getCurrentOutput(){
    	return this.fCurrentGroupData.output;
    }

    public OutputData[] getOutput(Element executionGroup){
        ExecutionGroupData data = (ExecutionGroupData)fData.get(executionGroup);
        return data.output;
    }

    public boolean  hasMoreOutput(){
        if(this.fCurrentGroupData.output == null){ return false; }
        return (fOutputCounter < this.fCurrentGroupData.output.length);
    }

    public String  nextInputItem(){
        return this.fCurrentGroupData.input[fInputCounter++];
    }

    public OutputData  nextOutputItem(){
        return this.fCurrentGroupData.output[fOutputCounter++];
    }

    public String nextMathOutputItem(){
    	while(true){
            if(this.hasMoreOutput()){
                OutputData nextOutput = this.fCurrentGroupData.output[fOutputCounter++];
                if(nextOutput.type == 0){
                    return nextOutput.data;
                }
            }
            else{
                return null;
            }
        }
    }
    
    public String nextTextOutputItem(){
        while(true){
            if(this.hasMoreOutput()){
                OutputData nextOutput = this.fCurrentGroupData.output[fOutputCounter++];
                if(nextOutput.type == 1){
                    return nextOutput.data;
                }
            }
            else{
                return null;
            }
        }
    }




    protected String [] splitInput(String input) throws MapleException {
        LinkedList parsedInput = new LinkedList();
        if(input == null || input.length() == 0){ return null; }

        MathEngine.evaluate("restart;");

        Algebraic n = MathEngine.evaluate("n:");
        MathEngine.assignString("str", input);
        int lastIndex = 0;
        int strLength = input.length();

        MathEngine.evaluate("n := 1:");
        while(true){
            MathEngine.evaluate("parse(str,'lastread'='n','offset'=n,statement,noeval);");
            int offset = ((Numeric)MathEngine.evaluate(n)).intValue();
            if(offset < strLength){
                offset = offset - 1;
            }
            if(offset == lastIndex){
                break;
            }
            else{
                String statement = input.substring(lastIndex, offset).trim();
                if(statement != null && ! "".equals(statement)){
                    parsedInput.addLast(statement);
                }
            }
            lastIndex = offset;
        }
        MathEngine.evaluate("restart;");
        String [] ret = new String[parsedInput.size()];
        System.arraycopy(parsedInput.toArray(), 0, ret, 0, parsedInput.size());
        return ret;
    }
    

}
