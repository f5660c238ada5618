package galrefen;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP mathematische Funktion.
 * isBitSet(value,Bit):
 *
 *  Ueberprueft ob das Bit mit der angegebenen Nummer im Wert 'value' gesetzt ist
 *
 */
class CMathFunctionIsBitSet extends PostfixMathCommand
  {

  public CMathFunctionIsBitSet()
    {
    numberOfParameters = 2;
    }

  @Override
  public void run(Stack inStack) throws ParseException
    {
    checkStack(inStack);// check the stack

    // The arguments are popped in reverse order, the bit number first.
    Object bit = inStack.pop();
    Object value = inStack.pop();
    if( value instanceof Double && bit instanceof Double )
      {
      int v = ((Double)value).intValue();
      int b = ((Double)bit).intValue() ;
      double r;
      // The result is 1.0 or 0.0. Bit numbers wrap modulo 32 and values are truncated to int.
      // Example: isBitSet(5,2) gives 1.
      if( (v & (1 <<  b)) != 0 )
          r=1;
      else
          r=0;

      inStack.push(new Double(r));
      }
    else
      throw new ParseException("Invalid parameter type");
    }
  }
