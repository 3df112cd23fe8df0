/*
 * Renders one card face into a bitmap once, at construction, and shows it as the view's image. The
 * constructor first paints a white rounded card, a coloured inset and a tilted white ellipse. It
 * then picks the symbol by card.Index: a digit for 9 and below, 10 a crossed circle, 11 two curved
 * arrows, 12 "+2" with two small cards, 13 a four-colour oval, 14 "+4" with four small cards.
 * Three private helpers draw the arrows, the split oval and a slanted mini card under whatever
 * rotation the caller has set on the canvas, so each call site wraps them in save and restore.
 */
package com.dorlenix.expert.unocounter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.ImageView;

import java.util.Random;

public class UnoCardDrawer extends ImageView {
    public CardClass card;                                 //карта, которую рисуем
    private Bitmap bmp;                                    //картинка, в которую рисуем
    UnoCardDrawer(CardClass _card, int width, int height,Context context){        //по заданным параметрам получаем картинку для карты
        super(context);
        bmp = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        int[] colors=new int[]{0xFF3D5AFE,0xFF4CAF50,0xFFFFAB00,0xFFFF5252}; //цвета карт (blue,green,orange,red)
        card = _card;
        int cardIndex = card.Index;
        int card_color;
        // Indices below 13 get a random one of the four colours and 13 and above get black. The
        // colour lives only in this local, so building a view for the same card again can give
        // another colour.
        if(card.Index<13){
            Random rnd = new Random();
            card_color=colors[rnd.nextInt(4)];
        }
        else card_color=Color.BLACK;
        // width/10 is integer division done before the float conversion, so a 205-pixel card gets
        // tenth 20, not 20.5. Every inset, radius and symbol size below is a multiple of this
        // unit.
        float tenth = width/10;
        Canvas cnv = new Canvas(bmp);
        Paint pen = new Paint();
        //рисуем карту
        pen.setColor(Color.WHITE);
        pen.setAntiAlias(true);
        pen.setStyle(Paint.Style.FILL);                               //задаём заливку фона
        RectF rect = new RectF(0,0, width, height);                        //прямоугольник, в который помещается карта
        cnv.drawRoundRect(rect,tenth,tenth,pen);                  //сам фон
        pen.setColor(Color.BLACK);                       ///задаём черную рамку вокруг карты
        pen.setStrokeWidth(1);
        pen.setStyle(Paint.Style.STROKE);
        RectF rect1 = new RectF(0,0,width,height);    //прямоугольник рамки карты
        cnv.drawRoundRect(rect1,tenth,tenth,pen);                  //рамка вокруг белого прямоугольника
        // The coloured area is inset one tenth on every side: on a 200 by 300 card it spans
        // 20..180 by 20..280.
        RectF rect2= new RectF(tenth,tenth,width-tenth,height-tenth);
        pen.setColor(card_color);                            //задаём цвет заливки для "крупного позиционирования"
        pen.setAntiAlias(true);
        pen.setStyle(Paint.Style.FILL);
        cnv.drawRoundRect(rect2,tenth,tenth,pen);
        // The ellipse spans width minus one tenth, e.g. 180 by 120 on a 200-wide card, and is
        // turned -45 degrees about the canvas centre; save/restore keeps that turn from affecting
        // later drawing.
        float ell_w = width-tenth;
        float ell_h = ell_w/1.5f;                      //задаётся отношение осей эллипса
        RectF rect3 = new RectF(cnv.getWidth()/2-ell_w/2,cnv.getHeight()/2-ell_h/2,cnv.getWidth()/2+ell_w/2,cnv.getHeight()/2+ell_h/2);   //получаем прямоугольник оболочку
        pen.setColor(Color.WHITE);                              //рисуем белый эллипс, повёрнутый на 45 градусов
        pen.setStyle(Paint.Style.FILL);
        cnv.save();
        cnv.rotate(-45,cnv.getWidth()/2,cnv.getHeight()/2);
        cnv.drawOval(rect3,pen);
        cnv.restore();

        // pen keeps the white colour set for the ellipse, so the corner numbers and corner symbols
        // below are white.
        pen.setTextSize(48f);                 //чтобы впихнуть текст, нужно установить его размер
        Rect bounds = new Rect();                               //чтобы узнать размеры текста, нужны его границы
        pen.getTextBounds("0",0,1, bounds);
        //автоматически вычисляем трансформированный размер
        int desiredRect = (int)(tenth*2.5f);
        float desiredTextSize;
        // Scales the size-48 measurement of "0" so the glyph fits a desiredRect square, keeping
        // the smaller of the two factors. With tenth 20, desiredRect is 50; a glyph 24 wide and 36
        // tall at size 48 gives 100 and about 66.7, so 66.7 is used.
        if(48f*desiredRect/bounds.width()>48f*desiredRect/bounds.height())
            desiredTextSize = 48f*desiredRect/bounds.height();
        else desiredTextSize = 48f*desiredRect/bounds.width();
        pen.setTextSize(desiredTextSize);
        pen.setTypeface(Typeface.DEFAULT_BOLD);

        Paint bigTextPen = new Paint();   //стиль крупного текста (посередине карты)
        bigTextPen.setTextSize(48f);
        bigTextPen.getTextBounds("0",0,1, bounds);
        // The big centre glyph fits a square of width minus five tenths, e.g. 100 on a 200-wide
        // card, and is drawn in the card colour, which is black on cards 13 and 14.
        desiredRect = (int)(width-tenth*5f);
        if(48f*desiredRect/bounds.width()>48f*desiredRect/bounds.height())
            desiredTextSize = 48f*desiredRect/bounds.height();
        else desiredTextSize = 48f*desiredRect/bounds.width();
        bigTextPen.setTextSize(desiredTextSize);
        bigTextPen.setTypeface(Typeface.DEFAULT_BOLD);
        bigTextPen.setColor(card_color);

        if(cardIndex<=9){                                     //рисуем число в углах и по центру (обычная карта)
            // Corner text sits at (1.5, 3.5) tenths; drawing it again under a 180-degree turn
            // about the centre puts the same mark upside down in the opposite corner. Every branch
            // below repeats this pattern.
            cnv.drawText(String.valueOf(cardIndex),tenth*1.5f, tenth*3.5f, pen);
            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.drawText(String.valueOf(cardIndex),tenth*1.5f, tenth*3.5f, pen);
            cnv.restore();

            // Only the first character is measured, which covers a single digit; its bounds centre
            // the digit horizontally and put the baseline half its height below the middle.
            bigTextPen.getTextBounds(String.valueOf(cardIndex),0,1, bounds);
            cnv.drawText(String.valueOf(cardIndex),width/2-bounds.width()/2,height/2+bounds.height()/2,bigTextPen);
        }
        else if(cardIndex==12){//рисуем +2 в углах + рисуем две карты цвета карты
            cnv.drawText("+2", tenth, tenth*3.5f, pen);
            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.drawText("+2", tenth, tenth*3.5f, pen);
            cnv.restore();

            // Two mini cards of size width minus six tenths. The second sits 1.5 tenths right and
            // one tenth up and, being drawn later, overlaps the first.
            drawSkewCard(cnv,card_color, new PointF(width/2-tenth,height/2+tenth/2f),width-tenth*6f);

            drawSkewCard(cnv,card_color,new PointF(width/2+tenth/2f,height/2-tenth/2f),width-tenth*6f);
        }
        else if(cardIndex==14){  //рисуем +4 в углах + рисуем четыре карты
            cnv.drawText("+4", tenth, tenth*3.5f, pen);
            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.drawText("+4", tenth, tenth*3.5f, pen);
            cnv.restore();

            // Four mini cards in red, blue, orange and green sit left of, above, below and right
            // of centre; each later call paints over the earlier ones where they overlap.
            drawSkewCard(cnv,colors[3],new PointF(width/2-tenth*2,height/2),width-tenth*7f);

            drawSkewCard(cnv,colors[0],new PointF(width/2-tenth/2,height/2-tenth),width-tenth*7f);

            drawSkewCard(cnv,colors[2],new PointF(width/2-tenth/2,height/2+tenth),width-tenth*7f);

            drawSkewCard(cnv,colors[1],new PointF(width/2+tenth,height/2),width-tenth*7f);
        }
        else if(cardIndex==10){
            //рисуем пропуск хода в углах
            pen.setStyle(Paint.Style.STROKE);
            // The corner sign is a circle two tenths across, centred at (2.5, 2.5) tenths, with a
            // stroke half a tenth wide. A bar crosses its middle, and the -45 degree turn about
            // that point makes the bar diagonal.
            pen.setStrokeWidth(tenth/2);
            cnv.save();
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            RectF rect4 = new RectF(1.5f*tenth,1.5f*tenth,3.5f*tenth,3.5f*tenth);
            cnv.drawOval(rect4,pen);
            cnv.drawLine(1.5f*tenth,2.5f*tenth,3.5f*tenth,2.5f*tenth,pen);
            cnv.restore();

            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            RectF rect5 = new RectF(1.5f*tenth,1.5f*tenth,3.5f*tenth,3.5f*tenth);
            cnv.drawOval(rect5,pen);
            cnv.drawLine(1.5f*tenth,2.5f*tenth,3.5f*tenth,2.5f*tenth,pen);
            cnv.restore();

            // bigTextPen becomes a stroke one tenth wide in the card colour, and the centre sign
            // is width minus six tenths across.
            bigTextPen.setStyle(Paint.Style.STROKE);
            bigTextPen.setStrokeWidth(tenth);
            cnv.save();
            cnv.rotate(-45f,width/2,height/2);
            float rect_size = width-tenth*6f;
            RectF rect6 = new RectF(width/2-rect_size/2,height/2-rect_size/2,width/2+rect_size/2,height/2+rect_size/2);
            cnv.drawOval(rect6,bigTextPen);
            cnv.drawLine(width/2-rect_size/2,height/2,width/2+rect_size/2,height/2,bigTextPen);
            cnv.restore();
        }
        else if(cardIndex==11){ //рисуем смену направления
            pen.setStyle(Paint.Style.FILL);
            cnv.save();
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            // The corner arrows fit a two-tenth square about the corner point and use the same -45
            // degree turn as the skip sign.
            drawArrowsInQuad(cnv,new PointF(tenth*2.5f,tenth*2.5f),tenth*2.f,pen);
            cnv.restore();

            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            drawArrowsInQuad(cnv,new PointF(tenth*2.5f,tenth*2.5f),tenth*2.f,pen);
            cnv.restore();

            bigTextPen.setStyle(Paint.Style.FILL);
            cnv.save();
            cnv.rotate(-45f,width/2,height/2);
            // The centre arrows are width minus five tenths in size and are filled in the card
            // colour.
            drawArrowsInQuad(cnv,new PointF(width/2,height/2),width-5f*tenth,bigTextPen);
            cnv.restore();
        }
        else if(cardIndex==13){
            //рисуем четырехцветные овалы в углах
            pen.setStyle(Paint.Style.STROKE);
            cnv.save();
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            // pen is white and in stroke mode here, so each corner oval gets a white outline
            // around its four colours.
            draw4colorOval(cnv,colors,new PointF(tenth*2.5f,tenth*2.5f),tenth*2.f,pen);
            cnv.restore();

            cnv.save();
            cnv.rotate(180f, cnv.getWidth()/2, cnv.getHeight()/2);
            cnv.rotate(-45f,tenth*2.5f,tenth*2.5f);
            draw4colorOval(cnv,colors,new PointF(tenth*2.5f,tenth*2.5f),tenth*2.f,pen);
            cnv.restore();
            //рисуем четырехцветный круг большого размера
            cnv.save();
            cnv.rotate(-45f,width/2,height/2);
            Paint str_pen = new Paint();
            str_pen.setColor(Color.BLACK);
            str_pen.setStyle(Paint.Style.STROKE);
            str_pen.setStrokeWidth(tenth/2);
            // This oval has the same size (width minus one tenth) and angle as the white ellipse
            // drawn earlier, so it covers that ellipse, outlined in black half a tenth wide.
            draw4colorOval(cnv,colors,new PointF(width/2,height/2),width-tenth,str_pen);
            cnv.restore();
        }

        // bmp is handed to the view only after every step above has drawn into it.
        setImageBitmap(bmp);
    }

    /**
     * Draws two filled curved arrows about quad_center with the caller's paint and canvas
     * transform. One path starts at the left point of a circle of radius quad_side/4, arcs down to
     * its bottom and runs right. It ends in a head whose tip is quad_side/2 right of the centre.
     * With quad_side 40 the radius is 10 and the tip is 20 px out.
     */
    private void drawArrowsInQuad(Canvas cnv, PointF quad_center,float quad_side,Paint pen){
        RectF tempQuad = new RectF(quad_center.x-quad_side/4,quad_center.y-quad_side/4,quad_center.x+quad_side/4,quad_center.y+quad_side/4);
        Path path =new Path();
        path.moveTo(quad_center.x-quad_side/4,quad_center.y);
        path.arcTo(tempQuad,180,-90);
        path.lineTo(quad_center.x+quad_side/4,quad_center.y+quad_side/4);
        path.lineTo(quad_center.x+quad_side/4,quad_center.y+quad_side/4+quad_side/8);
        path.lineTo(quad_center.x+quad_side/2,quad_center.y+quad_side/8);
        path.lineTo(quad_center.x+quad_side/4,quad_center.y-quad_side/8);
        path.lineTo(quad_center.x+quad_side/4,quad_center.y);
        path.close();
        Matrix matrix = new Matrix();
        matrix.reset();
        // The first copy moves quad_side/20 down and right. The 180-degree turn about the centre
        // is then applied to that already-moved path, so the second copy lands quad_side/20 up and
        // left, leaving the arrows apart.
        matrix.setTranslate(quad_side/20,quad_side/20);
        path.transform(matrix);
        cnv.drawPath(path,pen);
        matrix.reset();
        matrix.setRotate(180f,quad_center.x,quad_center.y);
        path.transform(matrix);
        cnv.drawPath(path,pen);
    }

    /**
     * Fills an ellipse quad_side wide and two thirds as tall with four pie slices, then outlines
     * it with the caller's pen, whose style the caller sets.
     */
    private void draw4colorOval(Canvas cnv, int[] colors, PointF quad_center, float quad_side, Paint pen){
        float ell_w = quad_side;
        float ell_h = ell_w/1.5f;                      //задаётся отношение осей эллипса
        RectF rect = new RectF(quad_center.x-ell_w/2,quad_center.y-ell_h/2,quad_center.x+ell_w/2,quad_center.y+ell_h/2);   //получаем прямоугольник оболочку
        Paint c_pen = new Paint();
        //рисуем четыре цветных сектора
        for(int i =0;i<4;i++){
            c_pen.setColor(colors[i]);
            c_pen.setStyle(Paint.Style.FILL);
            // Slice i starts at i*90, pulled back 30 degrees when i is odd; odd slices sweep 120
            // and even ones 60. This gives 0-60, 60-180, 180-240 and 240-360, so the slices meet
            // without gaps in blue, green, orange and red.
            cnv.drawArc(rect, i*90-(i%2)*30, (i%2)>0?120:60,true,c_pen);
        }
        cnv.drawOval(rect,pen);
    }

    /**
     * Draws a small slanted card: a white rounded body with a 1-px black outline and an inner area
     * in the given colour. The body runs from half quad_side left of the centre to a quarter
     * right, so it is three quarters as wide as tall. The inner area is inset by a tenth of
     * quad_side.
     */
    private void drawSkewCard(Canvas cnv, int color, PointF quad_center, float quad_side){
        float tenth = quad_side/10;
        //рисуем скошенный прямоугольник карты
        RectF rect = new RectF(quad_center.x-quad_side/2,quad_center.y-quad_side/2,quad_center.x+quad_side/4,quad_center.y+quad_side/2);
        Path outer_path = new Path();
        outer_path.addRoundRect(rect,tenth,tenth,Path.Direction.CW);

        RectF rect1 = new RectF(quad_center.x-quad_side/2+tenth,quad_center.y-quad_side/2+tenth,quad_center.x+quad_side/4-tenth,quad_center.y+quad_side/2-tenth);
        Path inner_path = new Path();
        inner_path.addRoundRect(rect1,tenth,tenth,Path.Direction.CW);
        Matrix matrix = new Matrix();
        // A skew of -0.5 about the bottom-left corner keeps the bottom edge fixed and shifts each
        // point right by half its height above that edge. With quad_side 80 the top edge moves 40
        // px right. Both paths use the same matrix, so the inner area stays aligned with the body.
        matrix.setSkew(-0.5f,0,quad_center.x-quad_side/2,quad_center.y+quad_side/2);
        outer_path.transform(matrix);
        inner_path.transform(matrix);

        Paint pen =  new Paint();
        pen.setStyle(Paint.Style.FILL); //задаём белую заливку
        pen.setColor(Color.WHITE);
        cnv.drawPath(outer_path,pen);
        pen.setStyle(Paint.Style.STROKE); //задаём чёрный контур
        pen.setStrokeWidth(1f);
        pen.setColor(Color.BLACK);
        cnv.drawPath(outer_path,pen);
        pen.setColor(color);
        pen.setStyle(Paint.Style.FILL);
        cnv.drawPath(inner_path,pen);
    }
}
